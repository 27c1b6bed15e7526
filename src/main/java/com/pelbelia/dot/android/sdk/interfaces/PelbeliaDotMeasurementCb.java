package com.pelbelia.dot.android.sdk.interfaces;

/**
 * Interface to receive callbacks from the PelbeliaDotDevice class which will return data related to rotation local and heading status.
 */
public interface PelbeliaDotMeasurementCb {

    /**
     * Callback when rotation data obtained.
     *
     * @param address The address of Bluetooth of quaternion data obtained.
     * @param value   The quaternion data obtained.
     */
    void onPelbeliaDotRotLocalRead(String address, float[] value);

    /**
     * Callback when the heading status changed.
     *
     * @param address The address of Bluetooth of heading status changed.
     * @param result  Result of setting field to reset.
     * @param status  Current heading status.
     */
    void onPelbeliaDotHeadingChanged(String address, int result, int status);
}
