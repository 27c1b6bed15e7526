package com.pelbelia.dot.android.sdk.utils;

/**
 * The debugger of the library.
 */
public class PelbeliaDotDebugger {
    /** The debug TAG for INFO, ERROR, WARNING log. */
    public static final String TAG = "PelbeliaDotSdk";

    /** true if it should print all even the details for developer. */
    public static boolean DEBUG = false;

    /**
     * The API to show the debug information.
     *
     * @param enable true to enable. Default is disabled.
     */
    public static void setDebugEnabled(boolean enable) {
        // Plain static field, neither volatile nor synchronized, so a change made on one thread
        // may reach other threads late.
        DEBUG = enable;
    }
}
