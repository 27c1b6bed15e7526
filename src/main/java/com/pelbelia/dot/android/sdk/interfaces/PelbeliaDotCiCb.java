package com.pelbelia.dot.android.sdk.interfaces;

/**
 * Interface to receive callbacks with the results of CI requests.
 */
public interface PelbeliaDotCiCb {

    /**
     * Delivers the raw result bytes for requestType from the device at address.
     */
    void onPelbeliaDotCiResult(String address, int requestType, byte[] value);
}
