/*
 * Runs the SDK end to end on the host as one Robolectric test: it installs HostWorkManager,
 * enables the shadow Bluetooth adapter, writes a firmware folder for FirmwareServerStandIn, then
 * scans, connects, measures, checks for an update and disconnects. The class is its own
 * PelbeliaDotDeviceCb, so every SDK event reaches the print methods below. SDK callbacks are
 * queued on the main looper and are delivered only when idle() drains it, so each step that
 * expects callbacks is followed by idle(). main runs the same test through JUnitCore, so it can be
 * launched without a separate test runner.
 */
package com.pelbelia.dot.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;

import com.pelbelia.dot.android.sdk.PelbeliaDotSdk;
import com.pelbelia.dot.android.sdk.events.PelbeliaDotData;
import com.pelbelia.dot.android.sdk.host.FirmwareServerStandIn;
import com.pelbelia.dot.android.sdk.host.HostWorkManager;
import com.pelbelia.dot.android.sdk.host.PelbeliaDotSensorStandIn;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotDeviceCb;
import com.pelbelia.dot.android.sdk.models.PelbeliaDotDevice;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotScanner;
import com.pelbelia.dot.android.sdk.works.OtaServerHostUri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A short example of the SDK as an app uses it: scan, connect, read the sensor's information,
 * measure a second in a sensor fusion mode, check for a firmware update and disconnect. It runs on
 * the host under Robolectric, with the stand-in sensor and firmware server of stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PelbeliaDotExample implements PelbeliaDotDeviceCb {
    private static final int SENSOR_FUSION_MODE = 3; // quaternion and free acceleration, Euler angles computed

    /**
     * Set by the scan callback to the last device reported; it is still null if no scan result
     * arrived before stopScan, and that null is what PelbeliaDotDevice would then receive.
     */
    private BluetoothDevice mFound;

    public static void main(String[] args) {
        // Runs the @Test method under the RobolectricTestRunner named on the class and collects
        // failures instead of throwing them.
        org.junit.runner.Result result = new JUnitCore().run(PelbeliaDotExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 on success and 1 on any failure, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // The host's part: WorkManager, Bluetooth on, the stand-in sensor and firmware server.
        HostWorkManager.install(context);
        // advertise later reads the active scan from this adapter's shadow LE scanner, so
        // Bluetooth is enabled before startScan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // advertise hands this sensor's BluetoothDevice to the scan, and sendSample later feeds
        // its measurement data.
        PelbeliaDotSensorStandIn sensor = new PelbeliaDotSensorStandIn("D4:22:CD:00:00:01", false);
        File firmwareFolder = new File(context.getCacheDir(), "firmware");
        firmwareFolder.mkdirs();
        // Both files carry the same version in their names and are written before the server
        // starts on this folder, so they are present from its first request.
        Files.write(new File(firmwareFolder, "PelbeliaDot_2.7.0.mfw").toPath(), new byte[256]);
        Files.write(new File(firmwareFolder, "PelbeliaDot_2.7.0.txt").toPath(), "Faster sync".getBytes());
        FirmwareServerStandIn server = FirmwareServerStandIn.start(firmwareFolder);
        // checkOtaUpdates later asks this URI, so it must be set before that call.
        OtaServerHostUri.setHostUri(server.getUri());

        System.out.println("Pelbelia DOT SDK " + PelbeliaDotSdk.getSdkVersion());

        // Scan until the sensor is found.
        PelbeliaDotScanner scanner = new PelbeliaDotScanner(context, device -> {
            System.out.println("Scanned " + device.getName() + " " + device.getAddress());
            mFound = device;
        });
        // startScan registers the active scan that advertise looks up with get(0), so it must come
        // first; stopScan follows once advertise has returned.
        scanner.startScan();
        advertise(sensor.getDevice());
        scanner.stopScan();

        // Connect and read the sensor's information.
        PelbeliaDotDevice device = new PelbeliaDotDevice(context, mFound, this);
        // connect only starts the connection; idle() runs the queued work, so the firmware
        // version, build time, tag and battery are read before they are printed.
        device.connect();
        idle();
        System.out.println("Firmware " + device.getFirmwareVersion() + " built " + device.getFirmwareBuildTime()
                + ", tag " + device.getTag() + ", battery " + device.getBatteryPercentage() + "%");

        // Measure one second at 60 Hz in a sensor fusion mode while the sensor turns about its z axis.
        device.setMeasurementMode(SENSOR_FUSION_MODE);
        device.startMeasuring();
        idle();
        // 60 samples at 60 Hz make one second; each step adds 1.5 degrees about z, so the last
        // sample is at 88.5 degrees.
        for (int i = 0; i < 60; i++) {
            // Half the angle, since a rotation by θ about z is the quaternion (cos θ/2, 0, 0, sin
            // θ/2); for i = 2, θ is 3 degrees and half is about 0.02618 rad.
            double half = Math.toRadians(1.5 * i) / 2;
            PelbeliaDotSensorStandIn.Sample sample = new PelbeliaDotSensorStandIn.Sample();
            // Timestamps start at 1000000 and are spaced 1000000/60 apart: i = 1 gives 1016667 and
            // i = 59 gives 1983333 after rounding.
            sample.sampleTimeFine = 1000000L + Math.round(i * 1000000.0 / 60);
            sample.quat = new float[] {(float) Math.cos(half), 0, 0, (float) Math.sin(half)};
            sample.freeAcc = new float[] {0.1f, 0, 0};
            // Each sample is followed by idle(), so its data callback prints before the next
            // sample is sent.
            sensor.sendSample(sample);
            idle();
        }
        device.stopMeasuring();
        idle();

        // Ask the firmware server for an update.
        device.checkOtaUpdates(context);
        idle();

        device.disconnect();
        idle();
        // Stopped last, after every callback that could use it has run.
        server.stop();
    }

    /** The host's part: the Bluetooth stack hands the sensor's advertisement to the active scan. */
    private static void advertise(BluetoothDevice device) {
        // getBytes uses the platform default charset.
        byte[] name = device.getName().getBytes();
        // Two advertising structures: the name (length byte, type byte, name bytes) and a
        // four-byte manufacturer structure (length, type, two id bytes), hence name.length + 6; a
        // 10-byte name gives 16 bytes.
        byte[] adv = new byte[name.length + 6];
        // A structure's length byte counts its type byte plus its data, hence name.length + 1.
        adv[0] = (byte) (name.length + 1);
        adv[1] = 0x09; // complete local name
        System.arraycopy(name, 0, adv, 2, name.length);
        // Length 3 covers the type byte and the two id bytes.
        adv[name.length + 2] = 3;
        adv[name.length + 3] = (byte) 0xFF; // manufacturer data, company id 0x0886
        // The id is written low byte first.
        adv[name.length + 4] = (byte) 0x86;
        adv[name.length + 5] = 0x08;
        // Takes the first active scan, so startScan must already have run; with no active scan,
        // get(0) throws.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getActiveScans().get(0).scanCallback();
        // Delivers the result the way the Bluetooth stack would, by calling the scanner's own
        // callback directly.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0));
    }

    private static void idle() {
        // Runs every task now due on the main looper, which is how queued SDK callbacks get
        // delivered in this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onPelbeliaDotConnectionChanged(String address, int connectionState) {
        // Indexed by the state value; 3 has an empty name here, and a value outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        String[] states = {"DISCONNECTED", "CONNECTING", "CONNECTED", "", "RECONNECTING"};
        System.out.println(address + " connection " + states[connectionState]);
    }

    @Override
    public void onPelbeliaDotServicesDiscovered(String address, int status) {
        System.out.println(address + " services discovered, status " + status);
    }

    @Override
    public void onPelbeliaDotFirmwareVersionRead(String address, String firmwareVersion) {
        System.out.println(address + " firmware version " + firmwareVersion);
    }

    @Override
    public void onPelbeliaDotTagChanged(String address, String newTag) {
        System.out.println(address + " tag " + newTag);
    }

    @Override
    public void onPelbeliaDotBatteryChanged(String address, int batteryLevel, int chargingState) {
        // Only a charging state of 1 adds the word charging; any other value adds nothing.
        System.out.println(address + " battery " + batteryLevel + "%" + (chargingState == 1 ? ", charging" : ""));
    }

    @Override
    public void onPelbeliaDotDataChanged(String address, PelbeliaDotData data) {
        // The packet counter and sample time let each printed line be matched to the sample sent
        // in the loop.
        System.out.printf("%s #%d t=%d quat=%s euler=%s freeAcc=%s%n", address, data.getPacketCounter(),
                data.getSampleTimeFine(), Arrays.toString(data.getQuat()), Arrays.toString(data.getEuler()),
                Arrays.toString(data.getFreeAcc()));
    }

    /**
     * The events this example doesn't use are left empty, but the interface still requires them.
     */
    @Override
    public void onPelbeliaDotCalibrationResult(String address, int state, int result, int reason) {
    }

    @Override
    public void onPelbeliaDotOtaChecked(String address, boolean result, String version, String name) {
    }

    @Override
    public void onPelbeliaDotOtaRollback(String address, boolean available, String version, String fileName) {
    }

    @Override
    public void onPelbeliaDotOtaFileMismatch(String address) {
    }

    @Override
    public void onPelbeliaDotOtaDownloaded(String address, int progress) {
    }

    @Override
    public void onPelbeliaDotOtaUpdated(String address, int state, int subState, int progress, int error, int detail) {
    }

    @Override
    public void onPelbeliaDotNewFirmwareVersion(String address, boolean availableForLocalizedFw,
            String latestReleasedFirmwareVersion, String latestReleasedFirmwareVersionLink) {
        // availableForLocalizedFw chooses between printing the new version with its link and the
        // up-to-date message.
        System.out.println(address + (availableForLocalizedFw ? " new firmware " + latestReleasedFirmwareVersion
                + ": " + latestReleasedFirmwareVersionLink : " has the newest firmware"));
    }

    @Override
    public void onPelbeliaDotOtaDischarge(String address) {
    }
}
