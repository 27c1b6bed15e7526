/*
 * Keeps the OTA server base address in one mutable static field, read by the check, rollback and
 * download workers when they build their URLs. A change applies only to requests built after it.
 */
package com.pelbelia.dot.android.sdk.works;

/**
 * The utility class used within the SDK.
 */
public class OtaServerHostUri {
    /**
     * Starts at the QA host, the same value setDefault restores.
     */
    private static String hostUri = Constants.HOST_OTA_SERVER_QA;

    static String getHostUri() {
        return hostUri;
    }

    /**
     * Any string is accepted. It must omit a trailing slash, since every path prefix begins with
     * "/".
     */
    public static void setHostUri(String uri) {
        hostUri = uri;
    }

    public static void setDefault() {
        hostUri = Constants.HOST_OTA_SERVER_QA;
    }

    public static void changeToBeta() {
        hostUri = Constants.HOST_OTA_SERVER_BETA;
    }

    public static void changeToStable() {
        hostUri = Constants.HOST_OTA_SERVER_STABLE;
    }
}
