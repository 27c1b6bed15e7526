package com.pelbelia.dot.android.sdk.utils;

import android.util.Log;

import com.pelbelia.dataprocessor.DataProcessor;
import com.pelbelia.dataprocessor.XsDataIdentifier;
import com.pelbelia.dataprocessor.XsDataPacket;
import com.pelbelia.dataprocessor.XsMessage;
import com.pelbelia.dataprocessor.XsQuaternion;
import com.pelbelia.dataprocessor.XsVector;
import com.pelbelia.dataprocessor.XsXbusMessageId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger.DEBUG;

/**
 * PelbeliaDotParser is an utility to parse the data from Pelbelia DOT device.
 */
public class PelbeliaDotParser {
    static {
        // The native library is loaded when this class initializes. If it cannot be loaded, class
        // initialization fails, even for the pure-Java parsers.
        System.loadLibrary("dataprocessor_java64");
    }

    /**
     * Every debug log line in this class uses this tag.
     */
    private static final String TAG = "PelbeliaDotSdk";

    private static final short DATA_PROCESSOR_PARAM_A = 16;
    private static final short DATA_PROCESSOR_PARAM_B = 24;
    private static final double DATA_PROCESSOR_PARAM_60HZ = 60.0;
    private static final int SERIALIZED_SNAPSHOT_SIZE = 31;
    /**
     * Equals 1,000,000 / 60. computeDeltaFrameNumber divides a timestamp delta by it to get a
     * frame count.
     */
    private static final double FRAME_OUTPUT_RATE = 16666.666666666668;

    private static final double RAD_TO_DEG = 180.0 / Math.PI;
    private static final double DEG_TO_RAD = Math.PI / 180.0;

    private static final double XS_MATH_ONE = 1.0;
    private static final double XS_MATH_TWO = 2.0;
    private static final double XS_MATH_MINUS_ONE = -1.0;
    private static final double XS_MATH_MINUS_HALF_PI = -Math.PI / 2.0;
    private static final double XS_MATH_HALF_PI = Math.PI / 2.0;

    private static final double SDI_DELTA_TIME = 0.016666999086737633;
    private static final double TWO_POW_TWELVE = Math.pow(2.0, 12.0);

    /**
     * Concat two byte arrays.
     *
     * @param array1 array to be concat.
     * @param array2 array to be concat.
     * @return The concat result of two arrays.
     */
    private static byte[] concatByteArrays(byte[] array1, byte[] array2) {
        // array1's bytes come first, which parseiQ relies on to put the padding byte in front.
        byte[] concatedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, concatedArray, 0, array1.length);
        System.arraycopy(array2, 0, concatedArray, array1.length, array2.length);
        return concatedArray;
    }

    /**
     * Returns a 0 or 1 bit of the input integer at the specific position.
     */
    private static byte getBit(int n, int pos) {
        // A byte argument is sign-extended to int, but bit 7 keeps its value and the mask drops
        // the extended bits. This is how parseiQ tests the sign bit.
        return (byte) ((n >> pos) & 0x00000001);
    }


    /**
     * Parse the timestamp data [unsigned integer ((uint32)] bytes through Android Binder callback.
     *
     * @param values timestamp byte array.
     * @return timestamp.
     */
    public static long parseTimestamp(byte[] values) {
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseTimestamp() - values is null");
            return 0;
        }
        if (values.length != 4) {
            if (DEBUG) Log.i(TAG, "parseTimestamp() - The length of values is not correct");
            return 0;
        }
        long uint32 = 0;
        // The bytes are little-endian, with values[3] most significant. Masking with 0xFF stops
        // sign extension, and a long holds the full unsigned range: 01 00 00 80 gives 2147483649.
        // Null or a length other than 4 returns 0.
        uint32 |= (values[3] & 0xFF);
        uint32 <<= 8;
        uint32 |= (values[2] & 0xFF);
        uint32 <<= 8;
        uint32 |= (values[1] & 0xFF);
        uint32 <<= 8;
        uint32 |= (values[0] & 0xFF);
        return uint32;
    }

    /**
     * Parse the orientation quaternion data [float] through Android Binder callback.
     *
     * @param values an array with w, x, y and z.
     * @return w, x, y and z (float).
     */
    public static float[] parseOrienQuat(byte[] values) {
        float[] quat = new float[4];
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseOrienQuat() - values is null");
            return quat;
        }
        if (values.length != 16) {
            if (DEBUG) Log.i(TAG, "parseOrienQuat() - The length of values is not correct");
            return quat;
        }
        // Quaternion bytes are little-endian, unlike the big-endian parsers further down. Output
        // order is w, x, y, z. Null or any length other than 16 returns all zeros.
        quat[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        quat[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        quat[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        quat[3] = ByteBuffer.wrap(Arrays.copyOfRange(values, 12, 16)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        return quat;
    }

    /**
     * Parse the free acceleration data [float] through Android Binder callback.
     *
     * @param values an array of x, y and z.
     * @return x, y and z (float).
     */
    public static float[] parseFreeAcc(byte[] values) {
        float[] acc = new float[3];
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseFreeAcc() - values is null");
            return acc;
        }
        if (values.length != 12) {
            if (DEBUG) Log.i(TAG, "parseFreeAcc() - The length of values is not correct");
            return acc;
        }
        // These bytes are also little-endian. Null or a length other than 12 returns all zeros.
        acc[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        acc[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        acc[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        return acc;
    }

    /**
     * Parse the coordinate iQ data [integer (int24)] through Android Binder callback.
     *
     * @param values the x-axis, y-axis and z-axis iQ array data.
     * @return x, y and z iQ arrays (integer).
     */
    public static int[] parseiQ(byte[] values) {
        int[] iQ = new int[3];
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseiQ() - values is null");
            return iQ;
        }
        // Exactly 9 bytes are required. Null or any other length returns {0, 0, 0}.
        if (values.length != 9) {
            if (DEBUG) Log.i(TAG, "parseiQ() - The length of values is not correct");
            return iQ;
        }
        byte[] paddingArray;
        byte[] array;
        // X-axis
        paddingArray = (getBit(values[0], 7) == 1) ? new byte[]{(byte) 0xFF} : new byte[1];
        array = Arrays.copyOfRange(values, 0, 3);
        // The padding byte sits in front of the data bytes, so the 4 bytes must be read
        // big-endian. The Y and Z axes follow the same rule.
        iQ[0] = ByteBuffer.wrap(concatByteArrays(paddingArray, array)).order(ByteOrder.BIG_ENDIAN).getInt();
        // Y-axis
        paddingArray = (getBit(values[3], 7) == 1) ? new byte[]{(byte) 0xFF} : new byte[1];
        array = Arrays.copyOfRange(values, 3, 6);
        iQ[1] = ByteBuffer.wrap(concatByteArrays(paddingArray, array)).order(ByteOrder.BIG_ENDIAN).getInt();
        // Z-axis
        paddingArray = (getBit(values[6], 7) == 1) ? new byte[]{(byte) 0xFF} : new byte[1];
        array = Arrays.copyOfRange(values, 6, 9);
        iQ[2] = ByteBuffer.wrap(concatByteArrays(paddingArray, array)).order(ByteOrder.BIG_ENDIAN).getInt();
        return iQ;
    }

    /**
     * Parse the coordinate iV data [integer (int32)] through Android Binder callback.
     *
     * @param values the x-axis, y-axis and z-axis iV array data.
     * @return x, y and z iV arrays (integer).
     */
    public static int[] parseiV(byte[] values) {
        int[] iV = new int[3];
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseiV() - values is null");
            return iV;
        }
        if (values.length != 12) {
            if (DEBUG) Log.i(TAG, "parseiV() - The length of values is not correct");
            return iV;
        }
        // These are big-endian signed 32-bit values. Null or a length other than 12 returns all
        // zeros.
        iV[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getInt();
        iV[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getInt();
        iV[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getInt();
        return iV;
    }

    /**
     * Parse the snapshot status data [unsigned integer ((uint16)] through Android Binder callback.
     *
     * @param values status byte array.
     * @return status integer.
     */
    public static int parseSnapshotStatus(byte[] values) {
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseSnapshotStatus() - values is null");
            return 0;
        }
        if (values.length != 2) {
            if (DEBUG) Log.i(TAG, "parseSnapshotStatus() - The length of values is not correct");
            return 0;
        }
        return ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 2)).order(ByteOrder.BIG_ENDIAN).getShort() & 0xFFFF;
    }

    /**
     * Parse the clip count for the accelerometer [unsigned integer ((uint8)] through Android Binder callback.
     *
     * @param values clip count byte array.
     * @return clip count integer.
     */
    public static int parseClipCountAcc(byte[] values) {
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseClipCountAcc() - values is null");
            return 0;
        }
        if (values.length != 1) {
            if (DEBUG) Log.i(TAG, "parseClipCountAcc() - The length of values is not correct");
            return 0;
        }
        return values[0] & 0xFF;
    }

    /**
     * Parse the clip count for the gyroscope [unsigned integer ((uint8)] through Android Binder callback.
     *
     * @param values clip count byte array.
     * @return clip count integer.
     */
    public static int parseClipCountGyr(byte[] values) {
        if (values == null) {
            if (DEBUG) Log.i(TAG, "parseClipCountGyr() - values is null");
            return 0;
        }
        if (values.length != 1) {
            if (DEBUG) Log.i(TAG, "parseClipCountGyr() - The length of values is not correct");
            return 0;
        }
        return values[0] & 0xFF;
    }

    /**
     * Expects 6 bytes holding three big-endian signed 16-bit values; null and length are not
     * checked. Dividing by 2^12 treats the low 12 bits as fraction, so raw 4096 gives 1.0 and raw
     * -2048 gives -0.5.
     */
    public static double[] parseCalibratedMag(byte[] values) {
        double[] mag = new double[3];
        mag[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 2)).order(ByteOrder.BIG_ENDIAN).getShort();
        mag[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 2, 4)).order(ByteOrder.BIG_ENDIAN).getShort();
        mag[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
        mag[0] = mag[0] / TWO_POW_TWELVE;
        mag[1] = mag[1] / TWO_POW_TWELVE;
        mag[2] = mag[2] / TWO_POW_TWELVE;
        return mag;
    }

    /**
     * Parse the euler data through Android Binder callback.
     *
     * @param values x, y and z euler data.
     * @return x, y and z euler data.
     */
    public static double[] parseEuler(byte[] values) {
        double[] euler = new double[3];
        // Big-endian floats are widened to double. Expects 12 bytes; null and length are not
        // checked.
        euler[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getFloat();
        euler[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getFloat();
        euler[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getFloat();
        return euler;
    }

    /**
     * Parse the delta quaternion data through Android Binder callback.
     *
     * @param values w, x, y and z quaternion data.
     * @return w, x, y and z quaternion data.
     */
    public static double[] parseDq(byte[] values) {
        double[] dQ = new double[4];
        // Expects 16 bytes in w, x, y, z order, as big-endian floats. Null and length are not
        // checked.
        dQ[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getFloat();
        dQ[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getFloat();
        dQ[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getFloat();
        dQ[3] = ByteBuffer.wrap(Arrays.copyOfRange(values, 12, 16)).order(ByteOrder.BIG_ENDIAN).getFloat();
        return dQ;
    }

    /**
     * Parse the delta velocity data through Android Binder callback.
     *
     * @param values x, y and z velocity delta data.
     * @return x, y and z velocity delta data.
     */
    public static double[] parseDv(byte[] values) {
        double[] dV = new double[3];
        // Expects 12 bytes of big-endian floats. Null and length are not checked.
        dV[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getFloat();
        dV[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getFloat();
        dV[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getFloat();
        return dV;
    }

    /**
     * Parse the acceleration data through Android Binder callback.
     *
     * @param values x, y and z acceleration data.
     * @return x, y and z acceleration data.
     */
    public static double[] parseAcceleration(byte[] values) {
        double[] acc = new double[3];
        acc[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getFloat();
        acc[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getFloat();
        acc[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getFloat();
        return acc;
    }

    /**
     * Parse the angular velocity data through Android Binder callback.
     *
     * @param values x, y and z angular velocity data.
     * @return x, y and z angular velocity data.
     */
    public static double[] parseAngularVelocity(byte[] values) {
        double[] gyr = new double[3];
        gyr[0] = ByteBuffer.wrap(Arrays.copyOfRange(values, 0, 4)).order(ByteOrder.BIG_ENDIAN).getFloat();
        gyr[1] = ByteBuffer.wrap(Arrays.copyOfRange(values, 4, 8)).order(ByteOrder.BIG_ENDIAN).getFloat();
        gyr[2] = ByteBuffer.wrap(Arrays.copyOfRange(values, 8, 12)).order(ByteOrder.BIG_ENDIAN).getFloat();
        return gyr;
    }

    /**
     * Get the default data processor instance
     *
     * @return data processor instance
     */
    public static DataProcessor getDefaultDataProcessor() {
        // Each call creates a new DataProcessor instance.
        return new DataProcessor(DATA_PROCESSOR_PARAM_A, DATA_PROCESSOR_PARAM_B, DATA_PROCESSOR_PARAM_60HZ);
    }

    /**
     * Compute the delta number of frames between two snapshot timestamps
     *
     * @param prevSnapshotTimestamp    previous snapshot timestamp.
     * @param currentSnapshotTimestamp current snapshot timestamp.
     * @return the delta number of frames between two snapshot timestamps.
     */
    public static int computeDeltaFrameNumber(long prevSnapshotTimestamp, long currentSnapshotTimestamp) {
        long deltaTimestamp = currentSnapshotTimestamp - prevSnapshotTimestamp;
        if (deltaTimestamp < 0) {
            // A smaller current timestamp is treated as a wrap of the counter. Example: prev
            // 4294967280 and current 10 give (4294967294 - 4294967280) + 10 = 24 ticks, which
            // rounds to 0 frames.
            deltaTimestamp = (0xFFFFFFFEL - prevSnapshotTimestamp) + currentSnapshotTimestamp;
        }
        // Adding 0.5 before the int cast rounds a non-negative delta to the nearest frame. For
        // example, 33333 ticks / 16666.67 = 1.99998, plus 0.5 truncates to 2.
        return (int) ((deltaTimestamp / FRAME_OUTPUT_RATE) + 0.5);
    }

    /**
     * Get the sensor fusion algorithm packet instance XsDataPacket from the snapshot data to do sensor fusion algorithm.
     *
     * @param dataProcessor     a huge library to do the sensor fusion algorithms
     * @param frameAccumulation frame accumulation.
     * @param dataFromBle       Snapshot data which split from the characteristic.
     * @return Will return null if any parameters is not correct. Or will return the sensor fusion algorithm packet instance.
     */
    public static XsDataPacket getXsDataPacket(DataProcessor dataProcessor, long frameAccumulation, byte[] dataFromBle) {
        if (dataProcessor == null) {
            return null;
        }

        // The copy loops read exactly 31 bytes (9 + 18 + 4). Any other length is rejected here
        // instead of overrunning the array or leaving bytes unread.
        if ((dataFromBle == null) || (dataFromBle.length != SERIALIZED_SNAPSHOT_SIZE)) {
            return null;
        }

        if (DEBUG) {
            Log.i(TAG, "----------------------------------");
            Log.i(TAG, "Start Data Processor dataFromBle length " + dataFromBle.length);
            Log.i(TAG, "Start Data Processor frameNumber " + frameAccumulation);

            final StringBuilder stringBuilder = new StringBuilder();
            for (byte byteChar : dataFromBle) {
                stringBuilder.append(String.format("%02X", byteChar));
            }
            if (DEBUG)
                Log.i(TAG, "Start Data Processor dataFromBle " + stringBuilder.toString());
        }

        int bleDataPointer = 0;
        // Snapshot bytes start at message index 11, right after the header. The layout below fills
        // 11-22 with three padded 4-byte groups, 23-40 with 18 copied bytes, 41-44 with zeros and
        // 45-48 with the last 4 snapshot bytes. That puts 46 bytes after index 2, the same number
        // written into byte 2, so the two must be kept in step if this layout or
        // SERIALIZED_SNAPSHOT_SIZE changes.
        int messagePointer = 11;

        XsMessage message = new XsMessage(XsXbusMessageId.XMID_MtData2);

        // Byte 0-1 Data ID (MTData2 Packet)
        message.setDataShort((XsDataIdentifier.XDI_AwindaSnapshot).swigValue(), 0);

        // Byte 2 - 10 Header fields, ending with the frame number
        message.setDataByte((short) 46, 2);
        message.setDataLong(305419896, 3);
        message.setDataLong(frameAccumulation, 7);

        // The first 9 bytes are three 3-byte values, each padded to 4 bytes
        for (int i = 0; i < 3; i++) {
            for (int y = 0; y < 3; y++) {
                message.setDataByte(dataFromBle[bleDataPointer], messagePointer++);
                bleDataPointer++;
            }
            // The zero byte is appended after the three copied bytes, not before them.
            message.setDataByte((short) 0, messagePointer++);
        }
        for (int y = 0; y < 18; y++) {
            message.setDataByte(dataFromBle[bleDataPointer], messagePointer++);
            bleDataPointer++;
        }

        // Four zero bytes are written here that have no counterpart in the snapshot. The index is
        // advanced by hand because setDataLong does not move messagePointer.
        message.setDataLong(0, messagePointer);
        messagePointer += 4;

        // This copies the snapshot's last 4 bytes, indices 27-30. i only counts iterations; the
        // index actually read is bleDataPointer.
        for (int i = bleDataPointer; i < SERIALIZED_SNAPSHOT_SIZE; i++) {
            message.setDataByte(dataFromBle[bleDataPointer++], messagePointer++);
        }

        XsDataPacket packet = new XsDataPacket(message);

        boolean resultProcessPacket = dataProcessor.processPacket(packet);

        // A packet is returned only when processPacket reports success and the packet holds both
        // velocity and orientation increments. Otherwise the caller gets null.
        if (packet.containsVelocityIncrement() && packet.containsOrientationIncrement()) {
            if (DEBUG) {
                Log.i(TAG, "[Status output] Data Processor, isProcessPacketSuccess " + resultProcessPacket);
                Log.i(TAG, "Get the result: packet containsCalibratedAcceleration " + packet.containsCalibratedAcceleration());
                Log.i(TAG, "Get the result: packet containsCalibratedGyroscopeData " + packet.containsCalibratedGyroscopeData());
                Log.i(TAG, "Get the result: packet containsCalibratedMagneticField " + packet.containsCalibratedMagneticField());
                Log.i(TAG, "Get the result: packet containsVelocityIncrement " + packet.containsVelocityIncrement());
                Log.i(TAG, "Get the result: packet containsOrientationIncrement " + packet.containsOrientationIncrement());
                Log.i(TAG, "Get the result: packet containsFrameRange " + packet.containsFrameRange());

                if (packet.containsCalibratedAcceleration())
                    Log.i(TAG, "calibratedAcceleration x,y,z " + packet.calibratedAcceleration().value(0) + ", " + packet.calibratedAcceleration().value(1) + ", " + packet.calibratedAcceleration().value(2));
                if (packet.containsCalibratedGyroscopeData())
                    Log.i(TAG, "calibratedGyroscopeData x,y,z " + packet.calibratedGyroscopeData().value(0) + ", " + packet.calibratedGyroscopeData().value(1) + ", " + packet.calibratedGyroscopeData().value(2));
                if (packet.containsCalibratedMagneticField())
                    Log.i(TAG, "calibratedMagneticField x,y,z " + packet.calibratedMagneticField().value(0) + ", " + packet.calibratedMagneticField().value(1) + ", " + packet.calibratedMagneticField().value(2));
                if (packet.containsVelocityIncrement())
                    Log.i(TAG, "velocityIncrement " + packet.velocityIncrement().value(0) + ", " + packet.velocityIncrement().value(1) + ", " + packet.velocityIncrement().value(2));
                if (packet.containsOrientationIncrement())
                    Log.i(TAG, "orientationIncrement " + packet.orientationIncrement().w() + ", " + packet.orientationIncrement().x() + ", " + packet.orientationIncrement().y() + ", " + packet.orientationIncrement().z());
            }
        } else {
            return null;
        }

        return (resultProcessPacket) ? packet : null;
    }

    public static XsDataPacket getXsDataPacket(DataProcessor dataProcessor, double[] dQ, double[] dV) {
        if (dataProcessor == null) {
            return null;
        }

        if (DEBUG) {
            Log.i(TAG, "----------------------------------");
            Log.i(TAG, "Start Data Processor dQ " + dQ[0] + ", " + dQ[1] + ", " + dQ[2] + ", " + dQ[3]);
            Log.i(TAG, "Start Data Processor dV " + dV[0] + ", " + dV[1] + ", " + dV[2]);
        }

        // This overload builds the packet straight from increments. dQ must hold w, x, y, z and dV
        // must hold x, y, z.
        XsDataPacket packet = new XsDataPacket();
        XsQuaternion xsQuat = new XsQuaternion();
        xsQuat.assign(dQ[0], dQ[1], dQ[2], dQ[3]);
        packet.setOrientationIncrement(xsQuat);

        XsVector deltaVelocity = new XsVector(3);
        deltaVelocity.setValue(0, dV[0]);
        deltaVelocity.setValue(1, dV[1]);
        deltaVelocity.setValue(2, dV[2]);
        packet.setVelocityIncrement(deltaVelocity);

        boolean resultProcessPacket = dataProcessor.processPacket(packet);

        // As in the snapshot overload, null is returned unless both increments are present and
        // processing succeeded.
        if (packet.containsVelocityIncrement() && packet.containsOrientationIncrement()) {
            if (DEBUG) {
                Log.i(TAG, "[Status output] Data Processor, isProcessPacketSuccess " + resultProcessPacket);
                Log.i(TAG, "Get the result: packet containsCalibratedAcceleration " + packet.containsCalibratedAcceleration());
                Log.i(TAG, "Get the result: packet containsCalibratedGyroscopeData " + packet.containsCalibratedGyroscopeData());
                Log.i(TAG, "Get the result: packet containsVelocityIncrement " + packet.containsVelocityIncrement());
                Log.i(TAG, "Get the result: packet containsOrientationIncrement " + packet.containsOrientationIncrement());
                Log.i(TAG, "Get the result: packet containsFrameRange " + packet.containsFrameRange());

                if (packet.containsCalibratedAcceleration())
                    Log.i(TAG, "calibratedAcceleration x,y,z " + packet.calibratedAcceleration().value(0) + ", " + packet.calibratedAcceleration().value(1) + ", " + packet.calibratedAcceleration().value(2));
                if (packet.containsCalibratedGyroscopeData())
                    Log.i(TAG, "calibratedGyroscopeData x,y,z " + packet.calibratedGyroscopeData().value(0) + ", " + packet.calibratedGyroscopeData().value(1) + ", " + packet.calibratedGyroscopeData().value(2));
                if (packet.containsVelocityIncrement())
                    Log.i(TAG, "velocityIncrement " + packet.velocityIncrement().value(0) + ", " + packet.velocityIncrement().value(1) + ", " + packet.velocityIncrement().value(2));
                if (packet.containsOrientationIncrement())
                    Log.i(TAG, "orientationIncrement " + packet.orientationIncrement().w() + ", " + packet.orientationIncrement().x() + ", " + packet.orientationIncrement().y() + ", " + packet.orientationIncrement().z());
            }
        } else {
            return null;
        }

        return (resultProcessPacket) ? packet : null;
    }

    public static double[] getCalibratedAcceleration(XsDataPacket packet) {
        // Returns zeros when the packet is null or lacks the field, so a missing value and a real
        // zero look the same to the caller.
        double[] acc = new double[3];
        if ((packet != null) && packet.containsCalibratedAcceleration()) {
            XsVector data = packet.calibratedAcceleration();
            acc[0] = (data.value(0));
            acc[1] = (data.value(1));
            acc[2] = (data.value(2));
        }
        return acc;
    }

    public static double[] getCalibratedGyroscopeData(XsDataPacket packet) {
        double[] gyr = new double[3];
        if ((packet != null) && packet.containsCalibratedGyroscopeData()) {
            XsVector data = packet.calibratedGyroscopeData();
            // Only the gyroscope output is converted from radians to degrees. Acceleration and
            // magnetic field values are passed through unchanged.
            gyr[0] = (data.value(0) * RAD_TO_DEG);
            gyr[1] = (data.value(1) * RAD_TO_DEG);
            gyr[2] = (data.value(2) * RAD_TO_DEG);
        }
        return gyr;
    }

    public static double[] getCalibratedMagneticField(XsDataPacket packet) {
        double[] mag = new double[3];
        if ((packet != null) && packet.containsCalibratedMagneticField()) {
            XsVector data = packet.calibratedMagneticField();
            mag[0] = (data.value(0));
            mag[1] = (data.value(1));
            mag[2] = (data.value(2));
        }
        return mag;
    }

    public static double[] getVelocityIncrement(XsDataPacket packet) {
        double[] dV = new double[3];
        if ((packet != null) && packet.containsVelocityIncrement()) {
            XsVector data = packet.velocityIncrement();
            dV[0] = (data.value(0));
            dV[1] = (data.value(1));
            dV[2] = (data.value(2));
        }
        return dV;
    }

    public static double[] getOrientationIncrement(XsDataPacket packet) {
        double[] dQ = new double[4];
        if ((packet != null) && packet.containsOrientationIncrement()) {
            XsQuaternion data = packet.orientationIncrement();
            dQ[0] = (data.w());
            dQ[1] = (data.x());
            dQ[2] = (data.y());
            dQ[3] = (data.z());
        }
        return dQ;
    }

    public static byte[] getMtbData(XsDataPacket packet, float[] quat) {
        XsDataPacket mtbPacket = null;
        // Returns null when the packet is null or carries no calibrated magnetic field.
        if ((packet != null) && packet.containsCalibratedMagneticField()) {
            XsQuaternion xsQuat = new XsQuaternion();
            // quat must be in w, x, y, z order. The resulting orientation is tagged as ENU.
            xsQuat.assign(quat[0], quat[1], quat[2], quat[3]);
            mtbPacket = new XsDataPacket();
            mtbPacket.setCalibratedMagneticField(packet.calibratedMagneticField());
            mtbPacket.setOrientationQuaternion(xsQuat, XsDataIdentifier.XDI_CoordSysEnu);
            // The message is serialized through its hex string, and each space-separated token is
            // parsed as one base-16 byte. The cast stores 0x80-0xFF as negative bytes.
            String[] str = mtbPacket.toMessage().toHexString().c_str().split(" ");
            byte[] bytes = new byte[str.length];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(str[i], 16);
            }
            return bytes;
        }
        return null;
    }

    public static byte[] getMtbData(double[] mag, float[] quat) {
        XsDataPacket mtbPacket = null;
        XsVector xsMag = new XsVector(3);
        xsMag.setValue(0, mag[0]);
        xsMag.setValue(1, mag[1]);
        xsMag.setValue(2, mag[2]);
        XsQuaternion xsQuat = new XsQuaternion();
        // quat must be in w, x, y, z order, and mag must hold x, y, z.
        xsQuat.assign(quat[0], quat[1], quat[2], quat[3]);
        mtbPacket = new XsDataPacket();
        mtbPacket.setCalibratedMagneticField(xsMag);
        mtbPacket.setOrientationQuaternion(xsQuat, XsDataIdentifier.XDI_CoordSysEnu);
        String[] str = mtbPacket.toMessage().toHexString().c_str().split(" ");
        byte[] bytes = new byte[str.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str[i], 16);
        }
        return bytes;
    }

    /**
     * Clamping keeps the input inside asin's domain. Rounding can push the pitch term just past
     * ±1, where Math.asin returns NaN; the limits return ∓π/2 instead.
     */
    private static double xsMathAsinClamped(double x) {
        if (x <= XS_MATH_MINUS_ONE)
            return XS_MATH_MINUS_HALF_PI;
        else if (x >= XS_MATH_ONE)
            return XS_MATH_HALF_PI;
        else return Math.asin(x);
    }

    /**
     * Converts a quaternion (w, x, y, z) to roll, pitch and yaw in degrees.
     */
    public static double[] quaternion2Euler(float[] quaternion) {
        double[] euler = new double[3];

        // Null or a length other than 4 returns {0, 0, 0}.
        if ((quaternion == null) || (quaternion.length != 4)) {
            if (DEBUG) Log.i(TAG, "Quaternion2Euler() - The length of quaternion array should be 4");
            return euler;
        }

        float q0 = quaternion[0];
        float q1 = quaternion[1];
        float q2 = quaternion[2];
        float q3 = quaternion[3];

        double roll, pitch, yaw;

        double qw2 = q0 * q0; // we only use qw2 so calculate it only
        // These denominators equal 1 - 2(x²+y²) and 1 - 2(y²+z²) only for a unit quaternion, so
        // the input is expected to be normalized. The identity (1, 0, 0, 0) gives xr = xp = 1 and
        // all three angles 0.
        double xr = XS_MATH_TWO * (qw2 + q3 * q3) - 1;
        double xp = XS_MATH_TWO * (qw2 + q1 * q1) - 1;

        //roll
        roll = Math.atan2(XS_MATH_TWO * (q2 * q3 + q0 * q1), xr);
        //pitch
        pitch = -xsMathAsinClamped(XS_MATH_TWO * (q1 * q3 - q0 * q2));
        //yaw
        yaw = Math.atan2(XS_MATH_TWO * (q1 * q2 + q0 * q3), xp);

        // Roll and yaw come from atan2 and span -180 to 180 degrees. Pitch is a negated clamped
        // asin and stays within -90 to 90.
        euler[0] = roll * RAD_TO_DEG;
        euler[1] = pitch * RAD_TO_DEG;
        euler[2] = yaw * RAD_TO_DEG;

        return euler;
    }
}
