/*
 * Feeds hand-built BLE advertisements straight into PelbeliaDotScanner.onScanResult and checks
 * that only the expected manufacturer company id reaches the listener. It also checks that
 * startScan gives Robolectric's LE scanner low-power mode when an unknown mode was set.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotScannerTest {
    /**
     * The scanner's listener appends here, so each accepted advertisement adds exactly one device.
     */
    private final List<BluetoothDevice> scanned = new ArrayList<>();
    private PelbeliaDotScanner scanner;

    @Before
    public void setUp() {
        // The adapter is enabled before the scanner is built; the same default adapter also yields
        // the remote devices and the LE scanner used below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scanner = new PelbeliaDotScanner(RuntimeEnvironment.getApplication(), scanned::add);
    }

    // An advertisement named "Pelbelia DOT" with manufacturer data under the given company id.
    private static ScanResult advertisement(String address, int companyId) {
        byte[] name = "Pelbelia DOT".getBytes();
        // name.length + 8 covers two bytes of length and type for the name, the name itself, and
        // six bytes for the manufacturer structure: length, type 0xFF, a two-byte company id and
        // two data bytes left at zero.
        byte[] adv = new byte[name.length + 8];
        // An AD structure's length counts its type byte and data, hence name.length + 1; type 0x09
        // is the complete local name.
        adv[0] = (byte) (name.length + 1);
        adv[1] = 0x09;
        System.arraycopy(name, 0, adv, 2, name.length);
        int i = name.length + 2;
        adv[i] = 5;
        adv[i + 1] = (byte) 0xFF;
        // The company id goes in little-endian, low byte first, as ScanRecord.parseFromBytes reads
        // it: 0x0886 becomes 0x86, 0x08.
        adv[i + 2] = (byte) companyId;
        adv[i + 3] = (byte) (companyId >> 8);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The tests never read the RSSI of -50 or the timestamp of 0.
        return new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0);
    }

    @Test
    public void reportsOnlyPelbeliaCompanyId() {
        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement("00:11:22:33:44:55", 0x0886));
        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement("00:11:22:33:44:66", 0x004C));
        // The advertisement with id 0x004C was dropped, leaving exactly one device.
        assertEquals(1, scanned.size());
        assertEquals("00:11:22:33:44:55", scanned.get(0).getAddress());
    }

    @Test
    public void unknownScanModeFallsBackToLowPower() {
        // Setting a valid mode first shows that the unknown 99 gives low power rather than keeping
        // the earlier low-latency choice.
        scanner.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanner.setScanMode(99);
        scanner.startScan();
        // getActiveScans lists the scans started on the LE scanner; the first is the one startScan
        // just began.
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getBluetoothLeScanner()).getActiveScans().get(0).scanSettings().getScanMode());
    }
}
