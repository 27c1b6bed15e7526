/*
 * Result-quality codes as plain int constants, running from FAILED (1) through BAD, ACCEPTABLE and
 * GOOD to NOT_AVAILABLE (5).
 */
package com.pelbelia.dot.android.sdk.models;

public class MfmResult {
    public static final int FAILED = 0x0001;
    public static final int BAD = 0x0002;
    public static final int ACCEPTABLE = 0x0003;
    public static final int GOOD = 0x0004;
    public static final int NOT_AVAILABLE = 0x0005;
}
