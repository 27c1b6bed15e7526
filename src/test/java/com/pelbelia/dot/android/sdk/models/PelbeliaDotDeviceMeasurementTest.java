/*
 * Checks how PelbeliaDotDevice turns sensor notifications into PelbeliaDotData and callbacks. It
 * covers packet counters derived from sample times, Euler angles, status and clip counts, inertial
 * values from the long payload, wrong-length payloads, heading reset, reading the local rotation,
 * and a magnetic field mapping run. setUp connects once per test with a single dynamic proxy that
 * implements all three callback interfaces and records every call into calls. Helpers then filter
 * those records by method name and read the arguments by position. Each test picks a mode, sends
 * samples through the sensor and runs the main looper before asserting.
 */
package com.pelbelia.dot.android.sdk.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelbelia.dot.android.sdk.events.PelbeliaDotData;
import com.pelbelia.dot.android.sdk.host.HostWorkManager;
import com.pelbelia.dot.android.sdk.host.PelbeliaDotSensorStandIn;
import com.pelbelia.dot.android.sdk.host.PelbeliaDotSensorStandIn.Sample;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotDeviceCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotMeasurementCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotMfmCb;
import com.pelbelia.dot.android.sdk.lifecycle.PelbeliaDotLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotDeviceMeasurementTest {
    private static final String ADDRESS = "D4:22:CD:00:01:03";
    private static final double EPS = 1e-9;

    private final Context context = RuntimeEnvironment.getApplication();
    // Every callback the device makes: the method name, then its arguments
    private final List<Object[]> calls = new ArrayList<>();
    private PelbeliaDotSensorStandIn sensor;
    private PelbeliaDotDevice device;

    @Before
    public void setUp() {
        HostWorkManager.install(context);
        Object cb = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PelbeliaDotDeviceCb.class,
                PelbeliaDotMeasurementCb.class, PelbeliaDotMfmCb.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    // args is null for a method without parameters, hashCode for instance.
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.add(arg);
                    }
                    calls.add(call.toArray());
                    // A proxy throws NullPointerException if its handler returns null for a
                    // primitive result, so hashCode answers 0 and every other call gets null.
                    return method.getName().equals("hashCode") ? 0 : null;
                });
        sensor = new PelbeliaDotSensorStandIn(ADDRESS, false);
        // The same proxy is cast to each interface, and the recorded method name tells which
        // callback fired.
        device = new PelbeliaDotDevice(context, sensor.getDevice(), (PelbeliaDotDeviceCb) cb);
        device.setPelbeliaDotMeasurementCallback((PelbeliaDotMeasurementCb) cb);
        device.setPelbeliaDotMfmCallback((PelbeliaDotMfmCb) cb);
        device.connect();
        // The whole connect chain finishes within this idle, before any test body runs.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void measure(int mode) {
        device.setMeasurementMode(mode);
        // The mode is set before starting, and startMeasuring must accept it; idle lets the start
        // complete before samples follow.
        assertTrue(device.startMeasuring());
        idle();
    }

    /**
     * quat is given as w, x, y, z: (h, 0, 0, h) below yields 90 degrees about z.
     */
    private static Sample sample(long sampleTimeFine, float... quat) {
        Sample s = new Sample();
        s.sampleTimeFine = sampleTimeFine;
        s.quat = quat;
        return s;
    }

    // The recorded calls to the callback method name
    private List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            // Slot 0 of each record is the method name, and the arguments follow from slot 1.
            if (call[0].equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    private Object[] last(String name) {
        List<Object[]> found = calls(name);
        // If no such call was made this throws IndexOutOfBoundsException, so the test fails here
        // rather than on a null.
        return found.get(found.size() - 1);
    }

    private List<PelbeliaDotData> data() {
        List<PelbeliaDotData> data = new ArrayList<>();
        for (Object[] call : calls("onPelbeliaDotDataChanged")) {
            // Slot 1 is the device address, as the heading assertion shows, and slot 2 holds the
            // data.
            data.add((PelbeliaDotData) call[2]);
        }
        return data;
    }

    @Test
    public void sensorFusionModeGivesEulerAndPacketCounters() {
        measure(2);
        float h = (float) Math.sqrt(0.5);
        for (long time : new long[] {1000000, 1016667, 1050000}) {
            Sample s = sample(time, h, 0, 0, h);
            s.freeAcc = new float[] {0.5f, -1, 9.75f};
            s.snapshot = new byte[31];
            // Bytes 27 and 28 form status 0x0105, and bytes 29 and 30 are the two clip counts.
            s.snapshot[27] = 0x01;
            s.snapshot[28] = 0x05;
            // 200 and 250 exceed 127, so as Java bytes they are -56 and -6; the assertions need
            // them read unsigned.
            s.snapshot[29] = (byte) 200;
            s.snapshot[30] = (byte) 250;
            assertTrue(sensor.sendSample(s));
        }
        idle();

        List<PelbeliaDotData> data = data();
        // Counters start at 1 and advance by the frames between sample times. 1000000 to 1016667
        // is one frame, giving 2, and the next 33333 us are two frames, giving 4.
        assertEquals(3, data.size());
        // 16667 us is one frame at 60 Hz, 33333 us two
        assertArrayEquals(new int[] {1, 2, 4}, new int[] {data.get(0).getPacketCounter(),
                data.get(1).getPacketCounter(), data.get(2).getPacketCounter()});
        PelbeliaDotData last = data.get(2);
        assertEquals(1050000, last.getSampleTimeFine());
        // 90 degrees about z
        assertArrayEquals(new double[] {0, 0, 90}, last.getEuler(), 1e-4);
        assertArrayEquals(new float[] {0.5f, -1, 9.75f}, last.getFreeAcc(), 0);
        // Status 0x0105: its low 9 bits moved up a byte; the clip counts are unsigned bytes
        assertArrayEquals(new int[] {0x10500, 200, 250}, new int[] {last.getStatus(), last.getClipCountAcc(),
                last.getClipCountGyr()});
    }

    @Test
    public void longPayloadGivesInertialData() {
        measure(0);
        // ByteBuffer is big-endian by default, so every int and short is written most significant
        // byte first. The 27 bytes written leave the last 4 of the 31 at zero.
        Sample s = sample(2000000, 0.5f, 0.5f, -0.5f, 0.5f);
        // iQ (0, 0, 8192): 2^-7 rad about z in a frame; iV (2^20, 0, 2^21): (1/16, 0, 1/8) m/s; mag (4096, 0, -2048)
        s.snapshot = ByteBuffer.allocate(31).put(new byte[] {0, 0, 0, 0, 0, 0, 0, 0x20, 0}).putInt(1 << 20).putInt(0)
                .putInt(1 << 21).putShort((short) 4096).putShort((short) 0).putShort((short) -2048).array();
        assertTrue(sensor.sendSample(s));
        idle();

        PelbeliaDotData d = data().get(0);
        assertArrayEquals(new float[] {0.5f, 0.5f, -0.5f, 0.5f}, d.getQuat(), 0);
        assertArrayEquals(new int[] {0, 0, 8192}, d.getIq());
        // dv / (1/60 s)
        assertArrayEquals(new double[] {3.75, 0, 7.5}, d.getAcc(), EPS);
        // iQ 8192 = 2^13 gives 2^-7 rad per frame, and at 60 frames a second that is 60/128 =
        // 0.46875 rad/s, compared in degrees.
        assertArrayEquals(new double[] {0, 0, Math.toDegrees(60.0 / 128)}, d.getGyr(), EPS);
        // The magnetic values scale by 1/4096: 4096 gives 1 and -2048 gives -0.5.
        assertArrayEquals(new double[] {1, 0, -0.5}, d.getMag(), EPS);
    }

    @Test
    public void payloadOfWrongLengthIsDropped() {
        measure(3);
        // 39 bytes is a length that mode 3 drops, so no data arrives; the valid sample sent next
        // proves the stream still works.
        sensor.sendRaw(PelbeliaDotSensorStandIn.MEDIATE_PAYLOAD, new byte[39]);
        idle();
        assertTrue(data().isEmpty());

        assertTrue(sensor.sendSample(sample(1000000, 1, 0, 0, 0)));
        idle();
        assertEquals(1, data().size());
    }

    @Test
    public void resetHeadingWorksOnlyWhileMeasuring() {
        device.setMeasurementMode(3);
        // Before measuring has started, resetHeading refuses at once.
        assertFalse(device.resetHeading());

        measure(3);
        assertTrue(device.resetHeading());
        idle();
        // The callback carries the address, success and the new status, and afterwards both the
        // device and the sensor keep that status.
        assertArrayEquals(new Object[] {"onPelbeliaDotHeadingChanged", ADDRESS, PelbeliaDotDevice.HEADING_SUCCESS,
                PelbeliaDotDevice.HEADING_STATUS_XRM_HEADING}, last("onPelbeliaDotHeadingChanged"));
        assertEquals(PelbeliaDotDevice.HEADING_STATUS_XRM_HEADING, device.getHeadingStatus());
        assertEquals(PelbeliaDotDevice.HEADING_STATUS_XRM_HEADING, sensor.headingStatus);
    }

    @Test
    public void readRotLocalGivesTheQuaternion() {
        sensor.rotLocal = new float[] {0.5f, 0.5f, -0.5f, 0.5f};
        // The quaternion comes back as the second callback argument, after the address.
        assertTrue(device.readRotLocal());
        idle();
        assertArrayEquals(sensor.rotLocal, (float[]) last("onPelbeliaDotRotLocalRead")[2], 0);
    }

    @Test
    public void mfmRecordingAroundHardIronOffsetIsWrittenToTheSensor() {
        // startMfm starts measuring on the sensor and also sets its payload mode to 15.
        assertTrue(device.startMfm());
        idle();
        assertTrue(sensor.measuring);
        assertEquals(15, sensor.payloadMode);

        // Turning about z while the field, offset by (0.3, -0.2, 0.5), covers a unit sphere
        int n = 100;
        // The points follow a golden-angle spiral. z steps evenly from 0.99 down to -0.99, r is
        // the circle radius at that height, and phi grows by pi(3 - sqrt 5) each step, spreading
        // the 100 points over the sphere.
        for (int i = 0; i < n; i++) {
            double z = 1 - (2 * i + 1.0) / n, r = Math.sqrt(1 - z * z), phi = i * Math.PI * (3 - Math.sqrt(5));
            // The orientation turns by phi about z, and the samples are 16667 us, one 60 Hz frame,
            // apart.
            Sample s = sample(1000000 + 16667L * i, (float) Math.cos(phi / 2), 0, 0, (float) Math.sin(phi / 2));
            s.mag = new double[] {0.3 + r * Math.cos(phi), -0.2 + r * Math.sin(phi), 0.5 + z};
            assertTrue(sensor.sendSample(s));
        }
        idle();
        // During MFM every sample is still delivered as data.
        assertEquals(n, data().size());

        PelbeliaDotLifecycleOwner owner = new PelbeliaDotLifecycleOwner();
        owner.start();
        // The result arrives through onPelbeliaDotMtbDataChanged only after the idle that follows.
        assertTrue(device.stopMfm(context, owner, true));
        idle();
        // Stopping ends both measuring and MFM on the sensor.
        assertFalse(sensor.measuring || sensor.mfmEnabled);
        Object[] result = last("onPelbeliaDotMtbDataChanged");
        assertEquals(4, result[2]);
        byte[] mfmResult = (byte[]) result[3];
        assertEquals(54, mfmResult.length);

        // The same 54 bytes, written back, must reach the sensor unchanged.
        assertTrue(device.writeMfmResultToDevice(mfmResult));
        assertArrayEquals(mfmResult, sensor.mfmResult);
    }
}
