/*
 * Reads and writes are answered through the shadows before readCharacteristic or
 * writeCharacteristic returns. Android instead returns at once and calls back later on its
 * Bluetooth binder thread, so here the SDK's callback runs inside its own request. While the link
 * is down, a new connection waits for restoreLink without end and never fails. An Android direct
 * connection (autoConnect false) gives up after a timeout instead.
 */
package com.pelbelia.dot.android.sdk.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.pelbelia.dot.android.sdk.utils.CompatibleUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for a Pelbelia DOT sensor (a Bluetooth device these machines lack) behind Robolectric's
 * Bluetooth shadows: it owns a BluetoothDevice named "Pelbelia DOT", accepts every GATT connection made
 * to it, exposes the services and characteristics that PelbeliaDotDevice's PelbeliaDotService uses, answers
 * reads from the public state below, applies writes to it and sends the notifications the SDK listens for.
 *
 * Everything the sensor sends on its own (connection, notifications, payloads, link loss) reaches the
 * SDK when the main looper runs (shadowOf(Looper.getMainLooper()).idle()); reads, writes and descriptor
 * writes are answered at once, as the shadows do. Notifications are sent only while the SDK has them
 * enabled through their descriptor (the calibration result has none and is always sent).
 */
public final class PelbeliaDotSensorStandIn {
    private static final String BASE = "-3c2a-4d6f-9e8b-7a1c0d2e3f40";
    public static final UUID CONFIGURATION_SERVICE = UUID.fromString("5e1b1000" + BASE);
    public static final UUID CONFIGURATION_INFO = UUID.fromString("5e1b1001" + BASE);
    public static final UUID CONFIGURATION_CONTROL = UUID.fromString("5e1b1002" + BASE);
    public static final UUID CONFIGURATION_REPORT = UUID.fromString("5e1b1004" + BASE);
    public static final UUID MEASUREMENT_SERVICE = UUID.fromString("5e1b2000" + BASE);
    public static final UUID MEASUREMENT_CONTROL = UUID.fromString("5e1b2001" + BASE);
    public static final UUID LONG_PAYLOAD = UUID.fromString("5e1b2002" + BASE);
    public static final UUID MEDIATE_PAYLOAD = UUID.fromString("5e1b2003" + BASE);
    public static final UUID SHORT_PAYLOAD = UUID.fromString("5e1b2004" + BASE);
    public static final UUID MAGNETIC_FIELD_MAPPER = UUID.fromString("5e1b2005" + BASE);
    public static final UUID ORIENTATION_RESET_CONTROL = UUID.fromString("5e1b2006" + BASE);
    public static final UUID ORIENTATION_RESET_STATUS = UUID.fromString("5e1b2007" + BASE);
    public static final UUID ORIENTATION_RESET_DATA = UUID.fromString("5e1b2008" + BASE);
    public static final UUID BATTERY_SERVICE = UUID.fromString("5e1b3000" + BASE);
    public static final UUID BATTERY_INFO = UUID.fromString("5e1b3001" + BASE);
    public static final UUID DFU_SERVICE = UUID.fromString("5e1b4000" + BASE);
    public static final UUID DFU_COMMAND = UUID.fromString("5e1b4001" + BASE);
    public static final UUID DFU_CONTENT = UUID.fromString("5e1b4002" + BASE);
    public static final UUID DFU_RESULT = UUID.fromString("5e1b4003" + BASE);
    public static final UUID BLC_SERVICE = UUID.fromString("5e1b5000" + BASE);
    public static final UUID BLC_CONTROL = UUID.fromString("5e1b5001" + BASE);
    public static final UUID BLC_RESULT = UUID.fromString("5e1b5002" + BASE);
    public static final UUID CI_SERVICE = UUID.fromString("5e1b6000" + BASE);
    public static final UUID CI_CONTROL = UUID.fromString("5e1b6001" + BASE);
    public static final UUID CI_RESULT = UUID.fromString("5e1b6002" + BASE);
    private static final UUID NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    /**
     * One sample of what the sensor measures; sendSample puts the fields that the current payload mode
     * carries into its byte layout. A null field is sent as zeros.
     */
    public static class Sample {
        public long sampleTimeFine;   // uint32, microseconds
        public float[] quat;          // w, x, y, z
        public float[] freeAcc;       // x, y, z
        public double[] euler;        // roll, pitch, yaw
        public byte[] snapshot;       // 31-byte inertial snapshot: iQ 9, iV 12, mag 6, status 2, clip acc, clip gyr
        public double[] dq;           // w, x, y, z
        public double[] dv;
        public double[] acc;
        public double[] gyr;
        public double[] mag;          // sent as int16 with 12 fraction bits
    }

    // State the sensor answers reads from; writes change it.
    public String firmwareVersion = "2.6.0";
    public int[] buildTime = {2021, 3, 4, 5, 6, 7};      // year, month, day, hour, minute, second
    public int softDeviceVersion = 7002000;
    public int[] timeouts = {10, 0, 30, 0};               // X minutes, X seconds, Y minutes, Y seconds
    public String tag = "Pelbelia DOT";
    public int payloadMode = 16;
    public boolean measuring;
    public int batteryLevel = 87;
    public boolean charging = true;
    public int headingStatus = 8;                         // none
    public float[] rotLocal = {1, 0, 0, 0};
    public byte[] ciData;                                 // recorded Custom Inertial data, null when none
    public int identifyCount;
    public boolean mfmEnabled;
    public byte[] mfmResult;

    private final BluetoothDevice mDevice;
    private final String mAddress;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> mServices = new ArrayList<>();
    private final Map<UUID, BluetoothGattCharacteristic> mChars = new HashMap<>();
    private final Set<UUID> mNotifying = new HashSet<>();
    private BluetoothGatt mGatt;
    private Link mLink;
    private boolean mLinkUp = true;
    private int mHeadingResult;
    private int mCalibrationStep;
    private int mDfuSize;
    private int mDfuCount;
    private boolean mInBootloader;
    private final ByteArrayOutputStream mDfuContent = new ByteArrayOutputStream();

    /**
     * @param address The Bluetooth address of the sensor
     * @param withCiService Whether the sensor has the Custom Inertial service
     */
    public PelbeliaDotSensorStandIn(String address, boolean withCiService) {
        mAddress = address;
        mDevice = ShadowBluetoothDevice.newInstance(address);
        ShadowBluetoothDevice shadow = shadowOf(mDevice);
        shadow.setName("Pelbelia DOT");

        service(CONFIGURATION_SERVICE, CONFIGURATION_INFO, READ, CONFIGURATION_CONTROL, READ | WRITE,
                CONFIGURATION_REPORT, NOTIFY);
        service(MEASUREMENT_SERVICE, MEASUREMENT_CONTROL, READ | WRITE, LONG_PAYLOAD, NOTIFY, MEDIATE_PAYLOAD, NOTIFY,
                SHORT_PAYLOAD, NOTIFY, MAGNETIC_FIELD_MAPPER, READ | WRITE, ORIENTATION_RESET_CONTROL, READ | WRITE,
                ORIENTATION_RESET_STATUS, READ | NOTIFY, ORIENTATION_RESET_DATA, READ);
        service(BATTERY_SERVICE, BATTERY_INFO, READ | NOTIFY);
        service(DFU_SERVICE, DFU_COMMAND, WRITE, DFU_CONTENT,
                WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, DFU_RESULT, NOTIFY);
        service(BLC_SERVICE, BLC_CONTROL, WRITE, BLC_RESULT, NOTIFY);
        if (withCiService) {
            service(CI_SERVICE, CI_CONTROL, READ | WRITE, CI_RESULT, NOTIFY);
        }

        // Each connectGatt: route the gatt's callbacks through the sensor, offer the services, connect
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            mLink = new Link(shadowGatt.getGattCallback());
            shadowGatt.setGattCallback(mLink);
            for (BluetoothGattService s : mServices) {
                shadowGatt.addDiscoverableService(s);
            }
            mGatt = gatt;
            connectLater();
        });
    }

    private void service(UUID uuid, Object... chars) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < chars.length; i += 2) {
            int properties = (Integer) chars[i + 1];
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) chars[i], properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.setValue(new byte[0]);
            // The SDK never enables the calibration result: it has no notification descriptor and always notifies
            if ((properties & NOTIFY) != 0 && !c.getUuid().equals(BLC_RESULT)) {
                c.addDescriptor(new BluetoothGattDescriptor(NOTIFICATION_DESCRIPTOR,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
            mChars.put(c.getUuid(), c);
        }
        mServices.add(service);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Set the battery level and charging state, and notify them.
     */
    public void setBattery(int level, boolean isCharging) {
        batteryLevel = level;
        charging = isCharging;
        notify(BATTERY_INFO, new byte[] {(byte) level, (byte) (isCharging ? 1 : 0)});
    }

    /**
     * Send one sample as a payload of the mode the measurement was started in, on the characteristic and
     * in the layout that mode uses (older layouts when the firmware version is not compatible).
     *
     * @return False when not measuring (nothing is sent)
     */
    public boolean sendSample(Sample s) {
        if (!measuring) {
            return false;
        }

        int mode = payloadMode;
        boolean compatible = CompatibleUtil.isCompatibleFirmwareVersion(firmwareVersion);
        ByteBuffer b;
        UUID uuid;
        if (mode == 0) {
            b = timestamp(63, s);
            floats(b, ByteOrder.LITTLE_ENDIAN, s.quat, 4);
            floats(b, ByteOrder.LITTLE_ENDIAN, s.freeAcc, 3);
            snapshot(b, s, 0, 31);
            uuid = LONG_PAYLOAD;
        } else if (!compatible) {
            if (mode == 1) {
                b = timestamp(35, s);
                snapshot(b, s, 0, 31);
                uuid = MEDIATE_PAYLOAD;
            } else {
                b = timestamp(36, s);
                floats(b, ByteOrder.LITTLE_ENDIAN, s.quat, 4);
                floats(b, ByteOrder.LITTLE_ENDIAN, s.freeAcc, 3);
                snapshot(b, s, 27, 31);
                uuid = SHORT_PAYLOAD;
            }
        } else if (mode == 4 || mode == 5 || mode == 6) {
            b = timestamp(20, s);
            if (mode == 4) {
                doubles(b, s.euler, 3);
            } else if (mode == 5) {
                floats(b, ByteOrder.LITTLE_ENDIAN, s.quat, 4);
            } else {
                floats(b, ByteOrder.LITTLE_ENDIAN, s.freeAcc, 3);
            }
            uuid = SHORT_PAYLOAD;
        } else {
            b = timestamp(40, s);
            if (mode == 1) {
                snapshot(b, s, 0, 31);
            } else if (mode == 2 || mode == 3) {
                floats(b, ByteOrder.LITTLE_ENDIAN, s.quat, 4);
                floats(b, ByteOrder.LITTLE_ENDIAN, s.freeAcc, 3);
                if (mode == 2) {
                    snapshot(b, s, 27, 31);
                }
            } else if (mode == 15) {
                floats(b, ByteOrder.LITTLE_ENDIAN, s.quat, 4);
                mag(b, s.mag);
            } else if (mode == 16) {
                doubles(b, s.euler, 3);
                floats(b, ByteOrder.LITTLE_ENDIAN, s.freeAcc, 3);
            } else if (mode == 17) {
                snapshot(b, s, 0, 21);
                snapshot(b, s, 27, 31);
            } else if (mode == 18 || mode == 19) {
                doubles(b, s.dq, 4);
                doubles(b, s.dv, 3);
                if (mode == 18) {
                    mag(b, s.mag);
                }
            } else if (mode == 20 || mode == 21) {
                doubles(b, s.acc, 3);
                doubles(b, s.gyr, 3);
                if (mode == 20) {
                    mag(b, s.mag);
                }
            }
            uuid = MEDIATE_PAYLOAD;
        }

        // The whole payload goes out in one notification whatever the ATT MTU, up to 63 bytes in
        // mode 0. A real notification carries at most the MTU minus 3 bytes, which is 20 at the
        // default MTU of 23.
        notify(uuid, b.array());
        return true;
    }

    private static ByteBuffer timestamp(int length, Sample s) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).putInt((int) s.sampleTimeFine);
    }

    private static void floats(ByteBuffer b, ByteOrder order, float[] v, int n) {
        b.order(order);
        for (int i = 0; i < n; i++) {
            b.putFloat(v == null ? 0 : v[i]);
        }
    }

    private static void doubles(ByteBuffer b, double[] v, int n) {
        b.order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < n; i++) {
            b.putFloat(v == null ? 0 : (float) v[i]);
        }
    }

    private static void mag(ByteBuffer b, double[] v) {
        b.order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < 3; i++) {
            b.putShort(v == null ? 0 : (short) Math.round(v[i] * 4096));
        }
    }

    private static void snapshot(ByteBuffer b, Sample s, int from, int to) {
        b.put(s.snapshot == null ? new byte[to - from] : Arrays.copyOfRange(s.snapshot, from, to));
    }

    /**
     * Notify arbitrary bytes on a characteristic (one of the UUID constants).
     */
    public void sendRaw(UUID characteristic, byte[] value) {
        notify(characteristic, value);
    }

    /**
     * Lose the link (as when the sensor goes out of range): the connected gatt reports a disconnection and
     * connections made later wait until restoreLink. Measuring stops.
     */
    public void dropLink() {
        mLinkUp = false;
        measuring = false;
        mHandler.post(() -> {
            if (mGatt != null) {
                shadowOf(mGatt).notifyDisconnection(mAddress);
            }
        });
    }

    /**
     * Bring the link back (or power the sensor on again): the latest gatt, when still open, connects.
     */
    public void restoreLink() {
        mLinkUp = true;
        connectLater();
    }

    public boolean isLinkUp() {
        return mLinkUp;
    }

    /**
     * Pause the firmware update for a low battery.
     */
    public void sendDfuBatteryLowPause() {
        notify(DFU_RESULT, new byte[] {0x58, 0x03, (byte) 0xFF, 0x08, 0, 0});
    }

    /**
     * @return The firmware content received since the last DFU start
     */
    public byte[] getDfuContent() {
        return mDfuContent.toByteArray();
    }

    /**
     * @return The number of content packets accepted since the last DFU start
     */
    public int getDfuPacketCount() {
        return mDfuCount;
    }

    public boolean isInBootloader() {
        return mInBootloader;
    }

    private void connectLater() {
        final BluetoothGatt gatt = mGatt;
        mHandler.post(() -> {
            if (gatt != null && gatt == mGatt && mLinkUp && !shadowOf(gatt).isConnected()
                    && !shadowOf(gatt).isClosed()) {
                // Every new connection starts with all notifications off, whereas a real server
                // keeps a bonded client's configuration descriptor values from one connection to
                // the next.
                mNotifying.clear();
                shadowOf(gatt).notifyConnection(mAddress);
            }
        });
    }

    private void notify(UUID uuid, byte[] value) {
        mHandler.post(() -> {
            BluetoothGattCharacteristic c = mChars.get(uuid);
            if (mGatt != null && shadowOf(mGatt).isConnected()
                    && (mNotifying.contains(uuid) || c.getDescriptor(NOTIFICATION_DESCRIPTOR) == null)) {
                c.setValue(value);
                // Notifications reach the SDK's callback on the main looper. Android calls
                // onCharacteristicChanged on its Bluetooth binder thread unless connectGatt was
                // given a Handler.
                mLink.mSdk.onCharacteristicChanged(mGatt, c);
            }
        });
    }

    private byte[] read(BluetoothGattCharacteristic c) {
        UUID uuid = c.getUuid();
        if (uuid.equals(CONFIGURATION_INFO)) {
            ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            String[] address = mAddress.split(":");
            for (int i = 5; i >= 0; i--) {
                b.put((byte) Integer.parseInt(address[i], 16));
            }
            for (String part : firmwareVersion.split("\\.")) {
                b.put((byte) Integer.parseInt(part));
            }
            b.putShort((short) buildTime[0]);
            for (int i = 1; i < 6; i++) {
                b.put((byte) buildTime[i]);
            }
            return b.putInt(softDeviceVersion).array();
        } else if (uuid.equals(CONFIGURATION_CONTROL)) {
            byte[] v = new byte[24];
            for (int i = 0; i < 4; i++) {
                v[3 + i] = (byte) timeouts[i];
            }
            byte[] bytesTag = tag.getBytes();
            v[7] = (byte) Math.min(bytesTag.length, 16);
            System.arraycopy(bytesTag, 0, v, 8, v[7]);
            return v;
        } else if (uuid.equals(MEASUREMENT_CONTROL)) {
            return new byte[] {0x01, (byte) (measuring ? 1 : 0), (byte) payloadMode};
        } else if (uuid.equals(MAGNETIC_FIELD_MAPPER)) {
            return new byte[] {(byte) (mfmEnabled ? 1 : 0)};
        } else if (uuid.equals(ORIENTATION_RESET_CONTROL)) {
            return new byte[] {(byte) headingStatus};
        } else if (uuid.equals(ORIENTATION_RESET_STATUS)) {
            return new byte[] {(byte) mHeadingResult};
        } else if (uuid.equals(ORIENTATION_RESET_DATA)) {
            ByteBuffer b = ByteBuffer.allocate(16);
            floats(b, ByteOrder.LITTLE_ENDIAN, rotLocal, 4);
            return b.array();
        } else if (uuid.equals(BATTERY_INFO)) {
            return new byte[] {(byte) batteryLevel, (byte) (charging ? 1 : 0)};
        } else if (uuid.equals(CI_CONTROL)) {
            int length = ciData == null ? 0 : ciData.length;
            return new byte[] {(byte) (length > 0 ? 1 : 0), (byte) length, (byte) (length >> 8)};
        }
        return c.getValue();
    }

    private void write(UUID uuid, byte[] v) {
        if (uuid.equals(CONFIGURATION_CONTROL)) {
            if (v[0] == 0x01 && v[1] == 0x01) {
                identifyCount++;
            } else if (v[0] == 0x02 && v[2] == 0x01) {
                // Report the power off, then the link goes down
                notify(CONFIGURATION_REPORT, new byte[] {0x01});
                dropLink();
            } else if (v[0] == 0x05) {
                for (int i = 0; i < 4; i++) {
                    timeouts[i] = v[3 + i] & 0xFF;
                }
            } else if (v[0] == 0x09) {
                tag = new String(v, 8, Math.min(v[7], 16));
            }
        } else if (uuid.equals(MEASUREMENT_CONTROL)) {
            if (v[0] == 0x01) {
                measuring = v[1] == 0x01;
                payloadMode = v[2] & 0xFF;
            }
        } else if (uuid.equals(MAGNETIC_FIELD_MAPPER)) {
            if (v[0] == 0x02) {
                mfmResult = Arrays.copyOfRange(v, 1, v.length);
            } else {
                mfmEnabled = v[0] == 0x01;
            }
        } else if (uuid.equals(ORIENTATION_RESET_CONTROL)) {
            // Heading reset (1) or revert (7) succeeds while measuring
            mHeadingResult = measuring && (v[0] == 1 || v[0] == 7) ? 1 : 0;
            if (mHeadingResult == 1) {
                headingStatus = v[0];
            }
        } else if (uuid.equals(BLC_CONTROL)) {
            notify(BLC_RESULT, new byte[] {v[0], v[1], (byte) calibrate(v[0], v[1], v[2])});
        } else if (uuid.equals(CI_CONTROL)) {
            if (v[0] == 0x04 && ciData != null) {
                for (int i = 0; i < ciData.length; i += 20) {
                    notify(CI_RESULT, Arrays.copyOfRange(ciData, i, Math.min(i + 20, ciData.length)));
                }
            } else if (v[0] == 0x02) {
                ciData = null;
            }
        } else if (uuid.equals(DFU_COMMAND)) {
            dfuCommand(v);
        } else if (uuid.equals(DFU_CONTENT)) {
            dfuContent(v);
        }
    }

    /**
     * Steps go in order: a step starts when it is the next one (step 1 starts over), and stopping it
     * completes it. Result: 0 success, 1 fail, 2 canceled.
     */
    private int calibrate(int type, int step, int action) {
        if (action == 2) {
            mCalibrationStep = 0;
            return 2;
        }
        if (step == 1 && action == 1) {
            mCalibrationStep = 0;
        }
        if (step < 1 || step > type || step != mCalibrationStep + 1) {
            return 1;
        }
        if (action == 0) {
            mCalibrationStep = step == type ? 0 : step;
        }
        return 0;
    }

    private void dfuCommand(byte[] v) {
        if (v.length < 2 || v[0] != 0x58) {
            return;
        }
        if (v[1] == 0x01 && v.length >= 4) {
            mDfuSize = (v[2] & 0xFF) | (v[3] & 0xFF) << 8;
            mDfuCount = 0;
            mDfuContent.reset();
            mInBootloader = false;
            notify(DFU_RESULT, new byte[] {0x58, 0x03, 0x01, 0, v[2], v[3]});
        } else if (v[1] == 0x02) {
            notify(DFU_RESULT, new byte[] {0x58, 0x03, 0x02, (byte) (mDfuCount == mDfuSize ? 0 : 0x01),
                    (byte) mDfuCount, (byte) (mDfuCount >> 8)});
        } else if (v[1] == 0x05) {
            mInBootloader = true;
            notify(DFU_RESULT, new byte[] {0x58, 0x03, 0x05, 0, 0, 0});
        } else if (v[1] == 0x06) {
            mDfuSize = 0;
            mDfuCount = 0;
            mDfuContent.reset();
        }
    }

    /**
     * A content packet is count (uint16 LE), up to 128 bytes and their CRC16 (big-endian). A packet out of
     * order (error 0x01) or with a wrong CRC (error 0x02) is refused with the count expected next.
     */
    private void dfuContent(byte[] v) {
        int count = (v[0] & 0xFF) | (v[1] & 0xFF) << 8;
        byte[] data = Arrays.copyOfRange(v, 2, v.length - 2);
        int error = count != mDfuCount ? 0x01 : !Arrays.equals(crc16(data), Arrays.copyOfRange(v, v.length - 2,
                v.length)) ? 0x02 : 0;
        if (error != 0) {
            notify(DFU_RESULT, new byte[] {0x58, 0x03, 0x04, (byte) error, (byte) mDfuCount, (byte) (mDfuCount >> 8)});
            return;
        }
        mDfuContent.write(data, 0, data.length);
        mDfuCount++;
    }

    private static byte[] crc16(byte[] b) {
        int crc = 0xFFFF;
        for (byte x : b) {
            crc ^= x & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }

    /**
     * Sits between a gatt and the SDK's callback: fills in what a read returns, applies writes before the
     * SDK hears of them, and keeps track of the notifications the SDK enabled.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mSdk;

        Link(BluetoothGattCallback sdk) {
            mSdk = sdk;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mSdk.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mSdk.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            c.setValue(read(c));
            mSdk.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            write(c.getUuid(), c.getValue());
            mSdk.onCharacteristicWrite(gatt, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            // Only the exact enable-notification value turns notifications on. The
            // enable-indication value turns them off here, while a real server would start sending
            // indications.
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                mNotifying.add(d.getCharacteristic().getUuid());
            } else {
                mNotifying.remove(d.getCharacteristic().getUuid());
            }
            mSdk.onDescriptorWrite(gatt, d, status);
        }
    }
}
