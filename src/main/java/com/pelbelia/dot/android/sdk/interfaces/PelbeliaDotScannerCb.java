package com.pelbelia.dot.android.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Interface to receive callbacks from the PelbeliaDotScanner class when scanning the Bluetooth devices to allow a person to determine the correct device to connect to.
 */
public interface PelbeliaDotScannerCb {

    /**
     * Callback when the device filtered scanned.
     *
     * @param device The device filtered scanned.
     */
    void onPelbeliaDotScanned(BluetoothDevice device);
}
