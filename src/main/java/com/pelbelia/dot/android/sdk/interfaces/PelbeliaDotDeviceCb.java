package com.pelbelia.dot.android.sdk.interfaces;

import com.pelbelia.dot.android.sdk.events.PelbeliaDotData;

/**
 * Interface to receive callbacks from the PelbeliaDotDevice class which have been managing the Bluetooth device.
 */
public interface PelbeliaDotDeviceCb {

    /**
     * Callback when Bluetooth connection changed.
     *
     * @param address         The address of Bluetooth connection changed.
     * @param connectionState The state of Bluetooth device.
     */
    void onPelbeliaDotConnectionChanged(String address, int connectionState);

    /**
     * Callback when the Bluetooth services discovered.
     *
     * @param address The address of Bluetooth with services discovered.
     * @param status  Status of the operation.
     */
    void onPelbeliaDotServicesDiscovered(String address, int status);

    /**
     * Callback when the Firmware version obtained.
     *
     * @param address         The address of device with new firmware version obtained.
     * @param firmwareVersion The version of new firmware.
     */
    void onPelbeliaDotFirmwareVersionRead(String address, String firmwareVersion);

    /**
     * Callback when the custom tag changed.
     *
     * @param address The address of Bluetooth of custom tag changed.
     * @param newTag  The custom tag changed.
     */
    void onPelbeliaDotTagChanged(String address, String newTag);

    /**
     * Callback when the battery level changed.
     *
     * @param address       The address of Bluetooth of battery level changed.
     * @param batteryLevel  The new battery level.
     * @param chargingState The charging state.
     */
    void onPelbeliaDotBatteryChanged(String address, int batteryLevel, int chargingState);

    /**
     * Callback when message read from measurement characteristic.
     *
     * @param address The address of Bluetooth of measurement data.
     * @param data    Measurement data.
     */
    void onPelbeliaDotDataChanged(String address, PelbeliaDotData data);

    /**
     * Callback when forward calibration state updated.
     *
     * @param address The address of Bluetooth of calibration state message read.
     * @param state   Forward calibration state changed.
     * @param result  The calibration result.
     * @param reason  The failure reason of starting calibration.
     */
    void onPelbeliaDotCalibrationResult(String address, int state, int result, int reason);

    /**
     * Callback when the OTA updated action processed.
     *
     * @param address The address of Bluetooth device of OTA check.
     * @param result  True if there is a new firmware version, otherwise false.
     * @param version The version of new firmware.
     * @param name    The name of new firmware.
     */
    void onPelbeliaDotOtaChecked(String address, boolean result, String version, String name);

    /**
     * Callback when the OTA rollback updated action processed.
     *
     * @param address   The address of Bluetooth of rollback message read.
     * @param available True if there is firmware localized to be rollback, otherwise false.
     * @param version   The firmware version localizing.
     * @param fileName  The firmware name localizing.
     */
    void onPelbeliaDotOtaRollback(String address, boolean available, String version, String fileName);

    /**
     * Callback when an OTA file mismatch error occurred.
     *
     * @param address The address of Bluetooth of OTA file mismatch.
     */
    void onPelbeliaDotOtaFileMismatch(String address);

    /**
     * Callback when the download progress of OTA file changed.
     *
     * @param address  The address of Bluetooth of downloading new firmware.
     * @param progress The new progress of downloading new firmware.
     */
    void onPelbeliaDotOtaDownloaded(String address, int progress);

    /**
     * Callback when the OTA progress update occurred.
     *
     * @param address  The address of Bluetooth device of OTA progress update occurred.
     * @param state    Current OTA state.
     * @param subState Current OTA substate.
     * @param progress The progress of OTA update turned out.
     * @param error    The error occurred during OTA update process.
     * @param detail   The detail information for the error occurred during OTA update process.
     */
    void onPelbeliaDotOtaUpdated(String address, int state, int subState, int progress, int error, int detail);

    /**
     * Callback when a new firmware version available.
     *
     * @param address                           The address of Bluetooth device.
     * @param availableForLocalizedFw           True if there is a new firmware version for update, otherwise false.
     * @param latestReleasedFirmwareVersion     The version of the latest released firmware.
     * @param latestReleasedFirmwareVersionLink The link of the latest released firmware.
     */
    void onPelbeliaDotNewFirmwareVersion(String address, boolean availableForLocalizedFw, String latestReleasedFirmwareVersion, String latestReleasedFirmwareVersionLink);

    /**
     * Callback when OTA discharge required.
     *
     * @param address The address of Bluetooth device whose OTA is about to update.
     */
    void onPelbeliaDotOtaDischarge(String address);
}
