package com.pelbelia.dot.android.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotScannerCb;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner for scanning Pelbelia DOT device.
 */
public class PelbeliaDotScanner extends ScanCallback {
    // The advertised device name of Pelbelia DOT.
    private static final String PELBELIA_DOT_DEVICE_NAME = "Pelbelia DOT";

    // The Bluetooth company identifier of Pelbelia.
    private static final int PELBELIA_COMPANY_ID = 0x0886;

    // Local members.
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Stays null while Bluetooth is off at construction. startScan and stopScan fetch it again
     * when needed.
     */
    private BluetoothLeScanner mScanner;
    private PelbeliaDotScannerCb mScannerCb;
    /**
     * Used by both copies of the startScan path. Changes take effect only on the next startScan.
     */
    private int mScanMode = ScanSettings.SCAN_MODE_LOW_POWER;

    /**
     * Constructor of PelbeliaDotScanner.
     *
     * @param context The context.
     * @param scannerCb The callback of {@link PelbeliaDotScannerCb}
     */
    public PelbeliaDotScanner(Context context, PelbeliaDotScannerCb scannerCb) {
        // Each early return leaves mBluetoothAdapter null. startScan and stopScan read it without
        // a null check, so they must only be called on a fully constructed scanner.
        if (context == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(PelbeliaDotDebugger.TAG, "PelbeliaDotScanner() - Context is null");
            }
            return;
        }

        if (scannerCb == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(PelbeliaDotDebugger.TAG, "PelbeliaDotScanner() - PelbeliaDotScannerCb is null");
            }
            return;
        } else {
            this.mScannerCb = scannerCb;
        }

        // 1. Get BluetoothManager instance.
        final BluetoothManager btManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(PelbeliaDotDebugger.TAG, "PelbeliaDotScanner() - BluetoothManager is null");
            }
            return;
        } else {
            // 2. Get BluetoothAdapter instance.
            this.mBluetoothAdapter = btManager.getAdapter();
            if (mBluetoothAdapter == null) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.i(PelbeliaDotDebugger.TAG, "PelbeliaDotScanner() - BluetoothAdapter is null");
                }
                return;
            } else {
                // 3. Get BluetoothLeScanner instance.
                this.mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    /**
     * Set the scan mode used for BLE scanner to use the appropriate parameters for scan.
     * <br> Default is set the scan mode to @ScanSettings.SCAN_MODE_LOW_POWER.
     *
     * @param scanMode The scan mode of {@link ScanSettings#SCAN_MODE_LOW_POWER},
     *                 {@link ScanSettings#SCAN_MODE_BALANCED}, {@link ScanSettings#SCAN_MODE_LOW_LATENCY}
     */
    public void setScanMode(int scanMode) {
        // Relies on LOW_POWER, BALANCED and LOW_LATENCY being consecutive values. Anything outside
        // that range, such as SCAN_MODE_OPPORTUNISTIC, silently becomes LOW_POWER.
        if (scanMode < ScanSettings.SCAN_MODE_LOW_POWER || scanMode > ScanSettings.SCAN_MODE_LOW_LATENCY) {
            this.mScanMode = ScanSettings.SCAN_MODE_LOW_POWER;
        } else {
            this.mScanMode = scanMode;
        }
    }

    /**
     * Start searching the available scanned devices.
     *
     * @return true if the request was started successfully, otherwise false.
     */
    public boolean startScan() {
        // To get Bluetooth state every time to force you know whether Bluetooth is on or not.
        if (!mBluetoothAdapter.isEnabled()) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(PelbeliaDotDebugger.TAG, "startScan() - BluetoothAdapter is not enabled");
            }
            return false;
        }

        // Set a filter to only receive ADV packets with Pelbelia DOT data.
        if (mScanner != null) {
            // The platform filters by advertised name; onScanResult additionally checks the
            // manufacturer data.
            final ScanFilter scanFilter = new ScanFilter.Builder()
                    .setDeviceName(PELBELIA_DOT_DEVICE_NAME).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(scanFilter);
            final ScanSettings settings = new ScanSettings.Builder().setScanMode(mScanMode).build();
            // Results are delivered to this object. stopScan must pass the same instance, which it
            // always does.
            mScanner.startScan(filters, settings, this);
            return true;
        } else {
            mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (mScanner == null) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.i(PelbeliaDotDebugger.TAG, "startScan() - Scanner is null");
                }
                return false;
            } else {
                final ScanFilter scanFilter = new ScanFilter.Builder()
                        .setDeviceName(PELBELIA_DOT_DEVICE_NAME).build();
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(scanFilter);
                final ScanSettings settings = new ScanSettings.Builder().setScanMode(mScanMode).build();
                mScanner.startScan(filters, settings, this);
                return true;
            }
        }
    }

    /**
     * Stop the ble scan.
     *
     * @return true if the request was stopped successfully, otherwise false.
     */
    public boolean stopScan() {
        // To get Bluetooth state every time to force you know whether Bluetooth is on or not.
        if (!mBluetoothAdapter.isEnabled()) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(PelbeliaDotDebugger.TAG, "stopScan() - BluetoothAdapter is not enabled");
            }
            return false;
        }

        if (mScanner != null) {
            mScanner.stopScan(this);
            return true;
        } else {
            mScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (mScanner == null) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.i(PelbeliaDotDebugger.TAG, "stopScan() - Scanner is null");
                }
                return false;
            } else {
                mScanner.stopScan(this);
                return true;
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // A result is reported only when it carries a name and manufacturer data keyed by the
        // Pelbelia company id 0x0886 or, failing that, by 0.
        final ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }

        final BluetoothDevice device = result.getDevice();
        final String address = result.getDevice().getAddress();
        final String name = scanRecord.getDeviceName();
        final SparseArray<byte[]> manufacturerSpecificDataList = scanRecord.getManufacturerSpecificData();

        if (name != null && manufacturerSpecificDataList != null) {
            int index = manufacturerSpecificDataList.indexOfKey(PELBELIA_COMPANY_ID);
            if (index >= 0) {
                if (manufacturerSpecificDataList.keyAt(index) == PELBELIA_COMPANY_ID && mScannerCb != null) {
                    if (PelbeliaDotDebugger.DEBUG) {
                        Log.i(PelbeliaDotDebugger.TAG, "onScanResult() - name = " + name + ", address = " + address);
                    }
                    // Every advertisement can trigger a call, so the same device may be reported
                    // many times. No de-duplication is done here.
                    mScannerCb.onPelbeliaDotScanned(device);
                }
            } else {
                // Also accept devices advertising company id 0.
                index = manufacturerSpecificDataList.indexOfKey(0x0000);
                if (index >= 0 && manufacturerSpecificDataList.keyAt(index) == 0x0000) {
                    if (mScannerCb != null) {
                        if (PelbeliaDotDebugger.DEBUG) {
                            Log.i(PelbeliaDotDebugger.TAG, "onScanResult() - name = " + name + ", address = " + address);
                        }
                        mScannerCb.onPelbeliaDotScanned(device);
                    }
                }
            }
        }
    }
}
