/*
 * Drives PelbeliaDotDevice against a PelbeliaDotSensorStandIn under Robolectric, covering
 * connecting, reading information, CI data, saving the tag and timeouts, power off, reconnection
 * after a dropped link and calibration. Each test builds a sensor and a device whose callbacks go
 * to a RecordingDeviceCallback. It then runs the main looper with idle or idleFor, so queued
 * Bluetooth callbacks and delayed retries happen in simulated time. Assertions check both the
 * device's getters and the sensor's fields, and for reconnection also the number of gatts the
 * shadow device has opened.
 */
package com.pelbelia.dot.android.sdk.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.pelbelia.dot.android.sdk.PelbeliaDotSdk;
import com.pelbelia.dot.android.sdk.host.PelbeliaDotSensorStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotDeviceConnectionTest {
    private static final String ADDRESS = "D4:22:CD:00:01:02";

    /**
     * Collects what the device reports; the assertions read its states, events, last(), ci and
     * ciLength.
     */
    private final RecordingDeviceCallback rec = new RecordingDeviceCallback();
    private PelbeliaDotSensorStandIn sensor;
    private PelbeliaDotDevice device;

    @After
    public void tearDown() {
        // Reconnection is a static PelbeliaDotSdk setting, so without this reset a test that
        // enabled it would leave later tests retrying dropped links.
        PelbeliaDotSdk.setReconnectEnabled(false);
    }

    // Connects to a stand-in sensor and runs the main looper until the connection chain is done.
    private void connect(boolean withCi) {
        sensor = new PelbeliaDotSensorStandIn(ADDRESS, withCi);
        sensor.tag = "left wrist";
        // With CI, the data spans several notifications, so the device has to join them; null
        // means there is nothing to dump.
        sensor.ciData = withCi ? "custom inertial data, more than one notification long".getBytes() : null;
        device = new PelbeliaDotDevice(RuntimeEnvironment.getApplication(), sensor.getDevice(), rec);
        // This is registered before connect(), so the CI data the chain reports has a receiver.
        device.setPelbeliaDotCiCallback(rec);
        device.connect();
        // idle() runs only the tasks that are due now, which covers the whole chain without CI;
        // the CI case also needs idleFor.
        idle();
    }

    private static void idle() {
        // Unlike idleFor, this does not advance the clock, so delayed tasks such as reconnect
        // retries stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void connectReadsInformation() {
        connect(false);
        // The equality is exact, so a successful connect must report nothing beyond these two
        // states.
        assertEquals(Arrays.asList(PelbeliaDotDevice.CONN_STATE_CONNECTING, PelbeliaDotDevice.CONN_STATE_CONNECTED),
                rec.states);
        assertEquals("2.6.0", device.getFirmwareVersion());
        assertEquals("2021-03-04 05:06:07 +0000 UTC", device.getFirmwareBuildTime());
        assertEquals(7002000, device.getSoftDeviceVersion());
        assertEquals("left wrist", device.getTag());
        assertEquals(87, device.getBatteryPercentage());
        assertEquals(PelbeliaDotDevice.BATT_STATE_CHARGING, device.getBatteryState());
        assertEquals(16, device.getMeasurementMode());
        assertEquals(30, device.getTimeoutYMinutes());
        assertTrue(device.isSupportedHeadingReset());
        assertEquals(PelbeliaDotDevice.HEADING_STATUS_XRM_NONE, device.getHeadingStatus());
        // containsAll is used because the test does not fix the order of these reports.
        assertTrue(rec.events.containsAll(Arrays.asList("firmware 2.6.0", "tag left wrist",
                "battery 87 " + PelbeliaDotDevice.BATT_STATE_CHARGING)));

        // This is a battery notification that arrives unrequested; after idle it must be the
        // newest event and update the getter too.
        sensor.setBattery(15, false);
        idle();
        assertEquals("battery 15 " + PelbeliaDotDevice.BATT_STATE_NOT_CHARGING, rec.last());
        assertEquals(15, device.getBatteryPercentage());
    }

    @Test
    public void ciDataIsReportedBeforeTheConfiguration() {
        connect(true);
        // Right after connect the chain is still busy with the CI data, so the configuration has
        // not been read yet, and the version is an empty string rather than null.
        assertEquals("", device.getFirmwareVersion());
        // The CI dump takes delayed steps, and one second of simulated time covers it and the
        // configuration read that follows.
        idleFor(1000);
        byte[] expected = "custom inertial data, more than one notification long".getBytes();
        assertArrayEquals(expected, rec.ci.toByteArray());
        // The reported length is the total of all the notifications: the whole text, not one piece
        // of it.
        assertEquals(expected.length, rec.ciLength);
        // After the dump the CI data is cleared and the chain goes on to read the configuration
        assertNull(sensor.ciData);
        assertEquals("2.6.0", device.getFirmwareVersion());
        assertEquals("left wrist", device.getTag());
    }

    @Test
    public void tagAndTimeoutsAreSavedAndReadBack() {
        connect(false);
        // Surrounding spaces are trimmed before saving, and the trimmed tag is what both the
        // device and the sensor keep.
        assertTrue(device.saveDeviceTag(" right ankle "));
        assertEquals("right ankle", device.getTag());
        assertEquals("right ankle", sensor.tag);
        assertEquals("tag right ankle", rec.last());

        // The 17-byte tag is refused, and the sensor keeps the 11-byte one saved above.
        assertFalse(device.saveDeviceTag("seventeen bytes!!"));
        assertEquals("right ankle", sensor.tag);

        // The arguments go in the order X minutes, X seconds, Y minutes, Y seconds, the same order
        // the getters and the sensor's timeouts array give back.
        assertTrue(device.setPowerSaveTimeout(5, 30, 20, 15));
        assertEquals(Arrays.asList(5, 30, 20, 15), Arrays.asList(device.getTimeoutXMinutes(),
                device.getTimeoutXSeconds(), device.getTimeoutYMinutes(), device.getTimeoutYSeconds()));
        assertArrayEquals(new int[] {5, 30, 20, 15}, sensor.timeouts);
    }

    @Test
    public void powerOffEndsDisconnected() {
        connect(false);
        // true here does not yet mean disconnected: the state changes only once idle has run.
        assertTrue(device.powerOffDevice());
        idle();
        assertEquals(PelbeliaDotDevice.CONN_STATE_DISCONNECTED, device.getConnectionState());
        // The last reported state is checked, so the callback heard the disconnect and not only
        // the getter.
        assertEquals(Integer.valueOf(PelbeliaDotDevice.CONN_STATE_DISCONNECTED), rec.states.get(rec.states.size() - 1));
        assertFalse(sensor.isLinkUp());
    }

    @Test
    public void droppedLinkReconnects() {
        // Enabled before connecting, so the drop below leads to reconnecting rather than ending
        // the connection.
        PelbeliaDotSdk.setReconnectEnabled(true);
        connect(false);
        sensor.dropLink();
        idle();
        // The drop alone moves the device to reconnecting, and no retry has fired yet.
        assertEquals(PelbeliaDotDevice.CONN_STATE_RECONNECTING, device.getConnectionState());

        sensor.restoreLink();
        // Restoring the link is not enough, because the retry waits on a delay longer than 7 s.
        idleFor(7000);
        assertEquals(PelbeliaDotDevice.CONN_STATE_RECONNECTING, device.getConnectionState());
        // By 9 s the retry has fired and connected, so the delay lies between 7 and 9 s after the
        // drop.
        idleFor(2000);
        assertEquals(PelbeliaDotDevice.CONN_STATE_CONNECTED, device.getConnectionState());
        // The first two entries are connect's reports, as in connectReadsInformation. The exact
        // list allows one report for the drop and one for the successful retry, with nothing
        // between them.
        assertEquals(Arrays.asList(1, 2, 4, 2), rec.states);
        // The retry opens a second gatt rather than reusing the first.
        assertEquals(2, shadowOf(sensor.getDevice()).getBluetoothGatts().size());
    }

    // Drops the link, runs stop during the reconnect delay (the gatt is closed then) and checks that it ends there
    private void stopDuringTheReconnectDelay(Runnable stop) {
        PelbeliaDotSdk.setReconnectEnabled(true);
        connect(false);
        sensor.dropLink();
        idle();
        // stop runs while the retry is still scheduled. Restoring the link and then waiting 10 s,
        // past the retry delay, proves the retry never fires: there is still one gatt, and the
        // last report is disconnected.
        stop.run();
        sensor.restoreLink();
        idleFor(10000);
        assertEquals(1, shadowOf(sensor.getDevice()).getBluetoothGatts().size());
        assertEquals(Arrays.asList(1, 2, 4, 0), rec.states);
        assertEquals(PelbeliaDotDevice.CONN_STATE_DISCONNECTED, device.getConnectionState());
    }

    @Test
    public void cancelReconnectingStopsIt() {
        // This and the next test share the helper, so cancelReconnecting and disconnect must end
        // the same way.
        stopDuringTheReconnectDelay(() -> device.cancelReconnecting());
    }

    @Test
    public void disconnectDuringTheReconnectDelayEndsDisconnected() {
        stopDuringTheReconnectDelay(() -> device.disconnect());
    }

    @Test
    public void cancelReconnectingDuringAnAttemptEndsDisconnected() {
        PelbeliaDotSdk.setReconnectEnabled(true);
        connect(false);
        sensor.dropLink();
        // 9 s passes the retry delay found in droppedLinkReconnects, so index 1 below is the
        // retry's gatt.
        idleFor(9000);
        // The reconnect attempt waits for the link
        BluetoothGatt attempt = shadowOf(sensor.getDevice()).getBluetoothGatts().get(1);
        // The cancel comes while the attempt is still pending, before the stack has answered it.
        device.cancelReconnecting();
        // The stack answers the cancelled attempt with a disconnection (the shadow does so only when connected)
        shadowOf(attempt).getGattCallback().onConnectionStateChange(attempt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
        // Another 10 s would allow a further retry, so a count that stays at 2 shows the cancel
        // also ended the retry chain.
        idleFor(10000);
        assertEquals(2, shadowOf(sensor.getDevice()).getBluetoothGatts().size());
        assertEquals(Arrays.asList(1, 2, 4, 0), rec.states);
    }

    @Test
    public void deviceWhoseNameIsNotYetKnownConnects() {
        sensor = new PelbeliaDotSensorStandIn(ADDRESS, false);
        // A null device name must not stop the connect chain or the firmware read.
        shadowOf(sensor.getDevice()).setName(null);
        device = new PelbeliaDotDevice(RuntimeEnvironment.getApplication(), sensor.getDevice(), rec);
        device.connect();
        idle();
        assertEquals(PelbeliaDotDevice.CONN_STATE_CONNECTED, device.getConnectionState());
        assertEquals("2.6.0", device.getFirmwareVersion());
    }

    @Test
    public void calibrationReportsTheResult() {
        connect(false);
        // The call is accepted at once, and the result arrives only after idle, as the newest
        // event.
        assertTrue(device.startCalibration(PelbeliaDotDevice.CALIBRATION_TYPE_4_STEPS, 1,
                PelbeliaDotDevice.CALIBRATION_ACTION_START));
        idle();
        assertEquals("calibration 4 1 " + PelbeliaDotDevice.CALIBRATION_RESULT_SUCCESS, rec.last());

        // The same request with 0 as the second argument is refused at once.
        assertFalse(device.startCalibration(PelbeliaDotDevice.CALIBRATION_TYPE_4_STEPS, 0,
                PelbeliaDotDevice.CALIBRATION_ACTION_START));
    }
}
