/*
 * Collects what the SDK's device and CI callbacks report so tests can assert on it. Connection
 * states go into one list, and most other callbacks become short strings made of a keyword plus
 * their arguments joined by spaces. CI result bytes pile up in one stream. Tests drive a device,
 * then read events through last() or updates(). Services-discovered and data-changed calls are
 * ignored, so they never appear in events.
 */
package com.pelbelia.dot.android.sdk.models;

import com.pelbelia.dot.android.sdk.events.PelbeliaDotData;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotCiCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotDeviceCb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what PelbeliaDotDevice reports: connection states, the other callbacks as short strings,
 * and the CI data.
 */
class RecordingDeviceCallback implements PelbeliaDotDeviceCb, PelbeliaDotCiCb {
    /**
     * Connection states in arrival order, one per onPelbeliaDotConnectionChanged call; the address
     * is not kept.
     */
    final List<Integer> states = new ArrayList<>();
    /**
     * Exact strings such as "battery 80 1" for onPelbeliaDotBatteryChanged(address, 80, 1), in
     * call order; tests compare these strings, so changing a format breaks them.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Every CI result's bytes appended in order, so several partial answers read back as one
     * array.
     */
    final ByteArrayOutputStream ci = new ByteArrayOutputStream();
    /**
     * Holds the requestType of the latest CI result only; each call overwrites it.
     */
    int ciLength;

    /**
     * Most recent event string; throws IndexOutOfBoundsException when nothing has been recorded
     * yet.
     */
    String last() {
        return events.get(events.size() - 1);
    }

    /**
     * Only the OTA update events, in order, picked out by their "updated" prefix; an empty list
     * when there are none.
     */
    List<String> updates() {
        List<String> updates = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith("updated")) {
                updates.add(e);
            }
        }
        return updates;
    }

    @Override
    public void onPelbeliaDotConnectionChanged(String address, int connectionState) {
        states.add(connectionState);
    }

    @Override
    public void onPelbeliaDotServicesDiscovered(String address, int status) {
    }

    @Override
    public void onPelbeliaDotFirmwareVersionRead(String address, String firmwareVersion) {
        // String concatenation turns a null argument into the text "null", so a null is recorded
        // rather than failing.
        events.add("firmware " + firmwareVersion);
    }

    @Override
    public void onPelbeliaDotTagChanged(String address, String newTag) {
        events.add("tag " + newTag);
    }

    @Override
    public void onPelbeliaDotBatteryChanged(String address, int batteryLevel, int chargingState) {
        events.add("battery " + batteryLevel + " " + chargingState);
    }

    @Override
    public void onPelbeliaDotDataChanged(String address, PelbeliaDotData data) {
    }

    @Override
    public void onPelbeliaDotCalibrationResult(String address, int state, int result, int reason) {
        events.add("calibration " + state + " " + result + " " + reason);
    }

    @Override
    public void onPelbeliaDotOtaChecked(String address, boolean result, String version, String name) {
        events.add("checked " + result + " " + version + " " + name);
    }

    @Override
    public void onPelbeliaDotOtaRollback(String address, boolean available, String version, String fileName) {
        events.add("rollback " + available + " " + version + " " + fileName);
    }

    @Override
    public void onPelbeliaDotOtaFileMismatch(String address) {
        events.add("mismatch");
    }

    @Override
    public void onPelbeliaDotOtaDownloaded(String address, int progress) {
        events.add("downloaded " + progress);
    }

    // The END callback's size and count are not recorded: the shadow answers writes at once, so the
    // sensor's bootloader answer resets them before the callback.
    @Override
    public void onPelbeliaDotOtaUpdated(String address, int state, int subState, int progress, int error,
            int detail) {
        // For example state 3 with subState 1 is recorded as "updated 3 1"; progress, error and
        // detail are dropped.
        events.add("updated " + state + " " + subState);
    }

    @Override
    public void onPelbeliaDotNewFirmwareVersion(String address, boolean availableForLocalizedFw,
            String latestReleasedFirmwareVersion, String latestReleasedFirmwareVersionLink) {
        events.add("new " + availableForLocalizedFw + " " + latestReleasedFirmwareVersion + " "
                + latestReleasedFirmwareVersionLink);
    }

    @Override
    public void onPelbeliaDotOtaDischarge(String address) {
        events.add("discharge");
    }

    @Override
    public void onPelbeliaDotCiResult(String address, int requestType, byte[] value) {
        // A null value throws NullPointerException here, since value.length is read before
        // anything is stored.
        ci.write(value, 0, value.length);
        ciLength = requestType;
    }
}
