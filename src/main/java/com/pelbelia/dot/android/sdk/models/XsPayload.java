/*
 * Describes the sensor's payload types. Each payload type code maps to a set of transmit-data
 * option codes, each option has a byte size that already includes its own timestamp, and each
 * payload type may have a display title. findPayloadType turns a set of chosen options into a
 * payload type by exact set match. getPayloadBytes goes the other way, summing a type's option
 * sizes while keeping a single shared timestamp. isSensorFusionMode and isInertialMode classify a
 * type code, and all state lives in static tables filled once at class load and only read
 * afterwards.
 */
package com.pelbelia.dot.android.sdk.models;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class XsPayload {
    private static final String TAG = XsPayload.class.getSimpleName();

    /**
     * Bytes of timestamp counted inside every option size below; getPayloadBytes subtracts it
     * again for each extra option in a combination.
     */
    private static final int TIMESTAMP_BYTE_SIZE = 4;

    /**
     * Option codes serve as keys of the size table and as members of the payload-type sets;
     * TD_OPTION_UNKNOWN appears in neither table.
     */
    public static final int TD_OPTION_UNKNOWN = -1;
    private static final int TD_OPTION_DEFAULT = 0x00;
    public static final int TD_OPTION_ACC_GYR_HIGH_FIDELITY = 0x01;
    public static final int TD_OPTION_ACC_GYR_DELTA_QUANTITIES = 0x02;
    public static final int TD_OPTION_ACC_GYR_RATE_QUANTITIES = 0x03;
    public static final int TD_OPTION_MAGNETIC_FIELD = 0x04;
    public static final int TD_OPTION_ORIENTATION_QUATERNION = 0x05;
    public static final int TD_OPTION_ORIENTATION_EULER_ANGLES = 0x06;
    public static final int TD_OPTION_FREE_ACC = 0x07;
    public static final int TD_OPTION_STATUS_AND_CLIP_DATA = 0x08;
    private static final int TD_OPTION_MFM = 0x09;

    // Byte size of each transmit data option, each including its own timestamp
    private static final SparseIntArray TRANSMIT_DATA_OPTIONS_PAYLOAD_MAP = new SparseIntArray() {{
        // Filled by an anonymous-subclass instance initializer, so the table is complete as soon
        // as the class is loaded. The 63-byte default option equals LONG_PAYLOAD_LENGTH.
        put(TD_OPTION_DEFAULT, 63);
        // high fidelity
        put(TD_OPTION_ACC_GYR_HIGH_FIDELITY, 29);
        // delta quantities
        put(TD_OPTION_ACC_GYR_DELTA_QUANTITIES, 8 + (6 * TIMESTAMP_BYTE_SIZE));
        // rate quantities
        put(TD_OPTION_ACC_GYR_RATE_QUANTITIES, 28);
        // magnetic data
        put(TD_OPTION_MAGNETIC_FIELD, 10);
        // Delta quantities above works out to 8 + 6 * 4 = 32 bytes; the orientation,
        // free-acceleration and status sizes follow.
        put(TD_OPTION_ORIENTATION_QUATERNION, 20);
        put(TD_OPTION_ORIENTATION_EULER_ANGLES, 16);
        put(TD_OPTION_FREE_ACC, 16);
        put(TD_OPTION_STATUS_AND_CLIP_DATA, 8);
        // MFM size is 10 + 4 + 12 = 26 bytes, the same as TD_MFM_LENGTH.
        put(TD_OPTION_MFM, 10 + TIMESTAMP_BYTE_SIZE + 12);
    }};

    /**
     * Payload type codes are not contiguous (0x06 is followed by 0x0F), and the tables below key
     * on them through SparseArray.
     */
    public static final int PAYLOAD_TYPE_UNKNOWN = -1;
    public static final int PAYLOAD_TYPE_DEFAULT = 0x00;
    public static final int PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG = 0x01;
    public static final int PAYLOAD_TYPE_EXTENDED_QUATERNION = 0x02;
    public static final int PAYLOAD_TYPE_COMPLETE_QUATERNION = 0x03;
    public static final int PAYLOAD_TYPE_ORIENTATION_EULER = 0x04;
    public static final int PAYLOAD_TYPE_ORIENTATION_QUATERNION = 0x05;
    public static final int PAYLOAD_TYPE_FREE_ACCELERATION = 0x06;
    public static final int PAYLOAD_TYPE_MFM = 0x0F;
    public static final int PAYLOAD_TYPE_COMPLETE_EULER = 0x10;
    public static final int PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG = 0x11;
    public static final int PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG = 0x12;
    public static final int PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG = 0x13;
    public static final int PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG = 0x14;
    public static final int PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG = 0x15;

    /**
     * Holds the exact option set of each payload type. Every set here differs from all the others,
     * so findPayloadType can match at most one type. Order inside a set carries no meaning because
     * HashSet is unordered.
     */
    private static final SparseArray<HashSet<Integer>> TYPE_PAYLOAD_MAP = new SparseArray<HashSet<Integer>>() {{
        put(PAYLOAD_TYPE_DEFAULT, new HashSet<>(Collections.singletonList(TD_OPTION_DEFAULT)));
        put(PAYLOAD_TYPE_COMPLETE_QUATERNION, new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_QUATERNION, TD_OPTION_FREE_ACC)));
        put(PAYLOAD_TYPE_COMPLETE_EULER, new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_EULER_ANGLES, TD_OPTION_FREE_ACC)));
        put(PAYLOAD_TYPE_EXTENDED_QUATERNION, new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_QUATERNION, TD_OPTION_FREE_ACC, TD_OPTION_STATUS_AND_CLIP_DATA)));
        put(PAYLOAD_TYPE_ORIENTATION_EULER, new HashSet<>(Collections.singletonList(TD_OPTION_ORIENTATION_EULER_ANGLES)));
        put(PAYLOAD_TYPE_ORIENTATION_QUATERNION, new HashSet<>(Collections.singletonList(TD_OPTION_ORIENTATION_QUATERNION)));
        put(PAYLOAD_TYPE_FREE_ACCELERATION, new HashSet<>(Collections.singletonList(TD_OPTION_FREE_ACC)));
        put(PAYLOAD_TYPE_MFM, new HashSet<>(Collections.singletonList(TD_OPTION_MFM)));
        put(PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG, new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_HIGH_FIDELITY, TD_OPTION_MAGNETIC_FIELD)));
        put(PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG, new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_HIGH_FIDELITY)));
        put(PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG, new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_DELTA_QUANTITIES, TD_OPTION_MAGNETIC_FIELD)));
        put(PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG, new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_DELTA_QUANTITIES)));
        put(PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG, new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_RATE_QUANTITIES, TD_OPTION_MAGNETIC_FIELD)));
        put(PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG, new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_RATE_QUANTITIES)));
    }};

    /**
     * Display titles, read only through TYPE_PAYLOAD_TITLE_MAP.
     */
    private static final String PAYLOAD_TYPE_TITLE_DEFAULT = "Default";
    private static final String PAYLOAD_TYPE_TITLE_COMPLETE_QUATERNION = "Sensor fusion Mode - Complete (Quaternion)";
    private static final String PAYLOAD_TYPE_TITLE_COMPLETE_EULER = "Sensor fusion Mode - Complete (Euler)";
    private static final String PAYLOAD_TYPE_TITLE_EXTENDED_QUATERNION = "Sensor fusion Mode - Extended (Quaternion)";
    private static final String PAYLOAD_TYPE_TITLE_ORIENTATION_EULER = "Sensor fusion Mode - Orientation (Euler)";
    private static final String PAYLOAD_TYPE_TITLE_ORIENTATION_QUATERNION = "Sensor fusion Mode - Orientation (Quaternion)";
    private static final String PAYLOAD_TYPE_TITLE_FREE_ACCELERATION = "Sensor fusion Mode - Free acceleration";
    private static final String PAYLOAD_TYPE_TITLE_HIGH_FIDELITY_WITH_MAG = "Inertial Mode - High Fidelity (with mag)";
    private static final String PAYLOAD_TYPE_TITLE_HIGH_FIDELITY_NO_MAG = "Inertial Mode - High Fidelity";
    private static final String PAYLOAD_TYPE_TITLE_DELTA_QUANTITIES_WITH_MAG = "Inertial Mode - Delta quantities (with mag)";
    private static final String PAYLOAD_TYPE_TITLE_DELTA_QUANTITIES_NO_MAG = "Inertial Mode - Delta quantities";
    private static final String PAYLOAD_TYPE_TITLE_RATE_QUANTITIES_WITH_MAG = "Inertial Mode - Rate quantities (with mag)";
    private static final String PAYLOAD_TYPE_TITLE_RATE_QUANTITIES_NO_MAG = "Inertial Mode - Rate quantities";

    /**
     * PAYLOAD_TYPE_MFM has no entry here, so its title lookup yields null.
     */
    private static final SparseArray<String> TYPE_PAYLOAD_TITLE_MAP = new SparseArray<String>() {{
        put(PAYLOAD_TYPE_DEFAULT, PAYLOAD_TYPE_TITLE_DEFAULT);
        put(PAYLOAD_TYPE_COMPLETE_QUATERNION, PAYLOAD_TYPE_TITLE_COMPLETE_QUATERNION);
        put(PAYLOAD_TYPE_COMPLETE_EULER, PAYLOAD_TYPE_TITLE_COMPLETE_EULER);
        put(PAYLOAD_TYPE_EXTENDED_QUATERNION, PAYLOAD_TYPE_TITLE_EXTENDED_QUATERNION);
        put(PAYLOAD_TYPE_ORIENTATION_EULER, PAYLOAD_TYPE_TITLE_ORIENTATION_EULER);
        put(PAYLOAD_TYPE_ORIENTATION_QUATERNION, PAYLOAD_TYPE_TITLE_ORIENTATION_QUATERNION);
        put(PAYLOAD_TYPE_FREE_ACCELERATION, PAYLOAD_TYPE_TITLE_FREE_ACCELERATION);
        put(PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG, PAYLOAD_TYPE_TITLE_HIGH_FIDELITY_WITH_MAG);
        put(PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG, PAYLOAD_TYPE_TITLE_HIGH_FIDELITY_NO_MAG);
        put(PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG, PAYLOAD_TYPE_TITLE_DELTA_QUANTITIES_WITH_MAG);
        put(PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG, PAYLOAD_TYPE_TITLE_DELTA_QUANTITIES_NO_MAG);
        put(PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG, PAYLOAD_TYPE_TITLE_RATE_QUANTITIES_WITH_MAG);
        put(PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG, PAYLOAD_TYPE_TITLE_RATE_QUANTITIES_NO_MAG);
    }};

    /**
     * True only for the six sensor-fusion types. DEFAULT, MFM, UNKNOWN and any other code are in
     * neither this group nor isInertialMode.
     */
    public static boolean isSensorFusionMode(int payloadType) {
        return payloadType == PAYLOAD_TYPE_COMPLETE_QUATERNION
                || payloadType == PAYLOAD_TYPE_COMPLETE_EULER
                || payloadType == PAYLOAD_TYPE_EXTENDED_QUATERNION
                || payloadType == PAYLOAD_TYPE_ORIENTATION_EULER
                || payloadType == PAYLOAD_TYPE_ORIENTATION_QUATERNION
                || payloadType == PAYLOAD_TYPE_FREE_ACCELERATION;
    }

    /**
     * True only for the six inertial types: high fidelity, delta quantities and rate quantities,
     * each with and without magnetic field.
     */
    public static boolean isInertialMode(int payloadType) {
        return payloadType == PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG
                || payloadType == PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG
                || payloadType == PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG
                || payloadType == PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG
                || payloadType == PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG
                || payloadType == PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG;
    }

    /**
     * Returns null for codes without a title, including PAYLOAD_TYPE_UNKNOWN and PAYLOAD_TYPE_MFM,
     * so a caller that displays the result must handle null.
     */
    public static String getPayloadTitle(int payloadType) {
        return TYPE_PAYLOAD_TITLE_MAP.get(payloadType);
    }

    /**
     * Scans the types in ascending key order and returns the first whose option set equals the
     * argument exactly. A subset or superset does not match: {quaternion} gives
     * ORIENTATION_QUATERNION, while {quaternion, free acc, status} gives EXTENDED_QUATERNION. An
     * empty set, null or an unlisted mix returns PAYLOAD_TYPE_UNKNOWN.
     */
    public static int findPayloadType(HashSet<Integer> combinationSet) {
        for (int i = 0, key; i < TYPE_PAYLOAD_MAP.size(); i++) {
            key = TYPE_PAYLOAD_MAP.keyAt(i);
            Set<Integer> combination = TYPE_PAYLOAD_MAP.get(key);
            // Set equality compares contents only, so the caller's set may have been built in any
            // order.
            if (combination.equals(combinationSet)) {
                return key;
            }
        }

        return PAYLOAD_TYPE_UNKNOWN;
    }

    /**
     * Sums the option sizes for the type and removes one timestamp for each extra option, so the
     * combination carries a single timestamp. For example, COMPLETE_QUATERNION is 20 + 16 - 4 =
     * 32, and EXTENDED_QUATERNION is 20 + 16 + 8 - 4 - 4 = 36. A type with no entry gives 0.
     */
    public static int getPayloadBytes(int payloadType) {
        int payloadBytes = 0;
        Set<Integer> combination = TYPE_PAYLOAD_MAP.get(payloadType);
        if (combination != null) {
            int count = 0;
            // The subtraction depends only on how many options have been seen, not on which came
            // first, so HashSet iteration order cannot change the total.
            for (int option : combination) {
                // Every option used in TYPE_PAYLOAD_MAP has a size entry. An option missing from
                // the size table would add 0 here, because SparseIntArray.get defaults to 0.
                payloadBytes = payloadBytes + TRANSMIT_DATA_OPTIONS_PAYLOAD_MAP.get(option);
                // The timestamp is only counted once for a combination of options
                if (++count > 1) {
                    payloadBytes = payloadBytes - TIMESTAMP_BYTE_SIZE;
                }
            }
        }
        return payloadBytes;
    }

    /**
     * Runs findPayloadType and getPayloadBytes together on each of the 14 option combinations in
     * TYPE_PAYLOAD_MAP and logs the type and byte count. For example, the high-fidelity-with-mag
     * set logs type 1 and 29 + 10 - 4 = 35 bytes.
     */
    private static void test() {
        // default
        HashSet<Integer> set = new HashSet<>(Collections.singletonList(TD_OPTION_DEFAULT));
        // Type codes are logged in decimal, so 0x0F appears as 15.
        int type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_DEFAULT " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_QUATERNION, TD_OPTION_FREE_ACC));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_COMPLETE_QUATERNION " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_EULER_ANGLES, TD_OPTION_FREE_ACC));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_COMPLETE_EULER " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ORIENTATION_QUATERNION, TD_OPTION_FREE_ACC, TD_OPTION_STATUS_AND_CLIP_DATA));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_EXTENDED " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_ORIENTATION_EULER_ANGLES));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_ORIENTATION_EULER " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_ORIENTATION_QUATERNION));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_ORIENTATION_QUATERNION " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_FREE_ACC));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_FREE_ACCELERATION " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_HIGH_FIDELITY, TD_OPTION_MAGNETIC_FIELD));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_HIGH_FIDELITY " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_HIGH_FIDELITY));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_DELTA_QUANTITIES, TD_OPTION_MAGNETIC_FIELD));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_DELTA_QUANTITIES " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_DELTA_QUANTITIES));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Arrays.asList(TD_OPTION_ACC_GYR_RATE_QUANTITIES, TD_OPTION_MAGNETIC_FIELD));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_RATE_QUANTITIES " + type + ", bytes " + getPayloadBytes(type));

        set = new HashSet<>(Collections.singletonList(TD_OPTION_ACC_GYR_RATE_QUANTITIES));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG " + type + ", bytes " + getPayloadBytes(type));

        // MFM has no title, but both lookups still resolve it: type 15 and 26 bytes.
        set = new HashSet<>(Collections.singletonList(TD_OPTION_MFM));
        type = findPayloadType(set);
        Log.d(TAG, "PAYLOAD_TYPE_MFM " + type + ", bytes " + getPayloadBytes(type));
    }

    /**
     * Fixed measurement and packet lengths in bytes; LONG_PAYLOAD_LENGTH matches the 63-byte
     * default option.
     */
    static final int MEASUREMENT_DATA_INERTIAL_LENGTH = 35;
    public static final int MEASUREMENT_DATA_ORIENTATION_LENGTH = 36;
    static final int LONG_PAYLOAD_LENGTH = 63;
    static final int MEDIATE_PAYLOAD_LENGTH = 40;
    static final int SHORT_PAYLOAD_LENGTH = 20;

    /**
     * For several types these lengths equal what getPayloadBytes computes, for example complete
     * Euler 16 + 16 - 4 = 28 and orientation quaternion 20.
     */
    private static final int TD_COMPLETE_QUATERNION_LENGTH = 32;
    private static final int TD_COMPLETE_EULER_LENGTH = 28;
    private static final int TD_EXTENDED_LENGTH = 36;
    private static final int TD_ORIENTATION_EULER_LENGTH = 16;
    private static final int TD_ORIENTATION_QUATERNION_LENGTH = 20;
    private static final int TD_FREE_ACCELERATION_LENGTH = 16;
    private static final int TD_MFM_LENGTH = 26;
    // Inertial data
    private static final int TD_HIGH_FIDELITY_LENGTH = 31;
    private static final int TD_HIGH_FIDELITY_NO_MAG_LENGTH = 25;
    /**
     * Delta quantities with mag is 32 + 10 - 4 = 38 bytes, and the no-mag variant is the lone
     * 32-byte option.
     */
    private static final int TD_DELTA_QUANTITIES_LENGTH = 38;
    private static final int TD_DELTA_QUANTITIES_NO_MAG_LENGTH = 32;
    /**
     * Rate quantities with mag is 28 + 10 - 4 = 34 bytes, and the no-mag variant is the lone
     * 28-byte option.
     */
    private static final int TD_RATE_QUANTITIES_LENGTH = 34;
    private static final int TD_RATE_QUANTITIES_NO_MAG_LENGTH = 28;

}
