package com.pelbelia.dot.android.sdk;

import android.content.Context;

import com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger;
import com.pelbelia.dot.android.sdk.utils.PelbeliaOtaCache;

/**
 * This class declares sdk version and provides debug, reconnection, OTA notification and cache methods.
 */
public class PelbeliaDotSdk {

    /**
     * Returned unchanged by getSdkVersion().
     */
    private static final String PELBELIA_DOT_SDK_VERSION = "2020.1"; // Pelbelia Dot Android SDK version

    /**
     * Determine if the Bluetooth device will try to reconnect when connection lost
     */
    public static boolean sReconnection = false;

    /**
     * Determine if OTA notifications are enabled
     */
    public static boolean sOtaNotificationEnabled = false;

    /**
     * Get the Pelbelia Dot Android SDK version.
     *
     * @return SDK version in String.
     */
    public static String getSdkVersion() {
        return PELBELIA_DOT_SDK_VERSION;
    }

    /**
     * Set debug status.
     *
     * @param enabled The debug status.
     */
    public static void setDebugEnabled(boolean enabled) {
        // The debug flag is kept in PelbeliaDotDebugger; this class only forwards it.
        PelbeliaDotDebugger.setDebugEnabled(enabled);
    }

    /**
     * Set reconnection status.
     *
     * @param enabled True to enable reconnection, otherwise false.
     */
    public static void setReconnectEnabled(boolean enabled) {
        // The setter only writes the public field, so writing sReconnection directly has the same
        // effect.
        sReconnection = enabled;
    }

    /**
     * Enable OTA update notification
     *
     * @param enabled True to show OTA notification, otherwise false.
     */
    public static void setOtaNotificationEnabled(boolean enabled) {
        sOtaNotificationEnabled = enabled;
    }

    /**
     * Clear the OTA cache.
     *
     * @param context Context of application which is using PelbeliaDotSdk.
     */
    public static void clearCache(Context context) {
        // The cache is looked up from the context on each call, so this class keeps no reference
        // to a Context.
        PelbeliaOtaCache otaCache = PelbeliaOtaCache.getInstance(context);
        otaCache.clearCache();
    }

    /**
     * Get the size of the OTA cache.
     *
     * @param context Context of application which is using PelbeliaDotSdk.
     * @return Size of the cache.
     */
    public static int getCacheSize(Context context) {
        PelbeliaOtaCache otaCache = PelbeliaOtaCache.getInstance(context);
        return otaCache.getCacheSize();
    }
}
