package com.pelbelia.dot.android.sdk.interfaces;

/**
 * Interface to receive callbacks from the PelbeliaDotMfmManager class for MFM data service which will return data related some information in real time.
 */
public interface PelbeliaDotMfmCb {

    /**
     * Callback when real time data changed.
     *
     * @param address   The address of Bluetooth of real time data changed.
     * @param commandId Command ID.
     * @param data      The real time data.
     */
    void onPelbeliaDotMtbDataChanged(String address, int commandId, byte[] data);
}
