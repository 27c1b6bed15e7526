package com.pelbelia.dot.android.sdk.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelia.dot.android.sdk.models.PelbeliaDotDevice;

import java.util.UUID;

/**
 * The utility for checking if our module function support this Pelbelia DOT or not.
 */
public class CompatibleUtil {
    private static final String TAG = CompatibleUtil.class.getSimpleName();

    /**
     * Check the compatible firmware version.
     *
     * @param device The object of @PelbeliaDotDevice.
     * @return true if it is compatible firmware version, otherwise false.
     */
    public static boolean isCompatibleFirmwareVersion(PelbeliaDotDevice device) {
        // A null device counts as incompatible instead of throwing.
        if (device == null) {
            return false;
        }

        String firmwareVer = device.getFirmwareVersion();
        return isCompatibleFirmwareVersion(firmwareVer);
    }

    /**
     * Check the compatible firmware version.
     *
     * @param firmwareVersion The device firmware version.
     * @return true if it is compatible firmware, otherwise false.
     */
    public static boolean isCompatibleFirmwareVersion(String firmwareVersion) {
        if (firmwareVersion == null || TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }

        final String[] versions = firmwareVersion.split("\\.");
        if (versions.length < 3) {
            return false;
        }

        final int majorNum = Integer.parseInt(versions[0]);
        final int minorNum = Integer.parseInt(versions[1]);
        final int revisionNum = Integer.parseInt(versions[2]);
        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "isCompatibleFirmwareVersion " + majorNum + "." + minorNum + "." + revisionNum);
        }

        // Major 0 is always rejected. Any major of 1 or more passes unless the version is exactly
        // 1.0.0, so "1.0.1" and "2.0.0" are both compatible.
        if (majorNum < 1) {
            return false;
        }

        // Version 1.0.0 is not compatible.
        if (majorNum == 1
                && minorNum == 0
                && revisionNum == 0) {
            return false;
        }

        return true;
    }

    /**
     * Check if the heading reset is supported by Pelbelia DOT.
     *
     * @param gatt The object of @BluetoothGatt.
     * @param serviceUuid The service UUID of measurement service.
     * @param characteristicUuid The characteristic UUID of heading reset.
     * @return true if it is supported, otherwise false.
     */
    public static boolean isSupportedHeadingReset(BluetoothGatt gatt, UUID serviceUuid,
                                                   UUID characteristicUuid) {
        // Support is decided only by whether the heading reset characteristic exists among the
        // services the gatt has discovered. A missing service or characteristic gives false.
        if (gatt == null) {
            return false;
        }

        final BluetoothGattService measurementService = gatt.getService(serviceUuid);
        if (measurementService == null) {
            return false;
        }

        final BluetoothGattCharacteristic headingResetCharac =
                measurementService.getCharacteristic(characteristicUuid);
        if (headingResetCharac != null) {
            return true;
        }

        return false;
    }
}
