package com.pelbelia.dot.android.sdk.models;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbelia.dataprocessor.DataProcessor;
import com.pelbelia.dataprocessor.XsDataPacket;
import com.pelbelia.dot.android.sdk.PelbeliaDotSdk;
import com.pelbelia.dot.android.sdk.events.PelbeliaDotData;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotCiCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotDeviceCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotMeasurementCb;
import com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotMfmCb;
import com.pelbelia.dot.android.sdk.lifecycle.PelbeliaDotLifecycleOwner;
import com.pelbelia.dot.android.sdk.utils.CompatibleUtil;
import com.pelbelia.dot.android.sdk.utils.IoUtil;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotLogger;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotParser;
import com.pelbelia.dot.android.sdk.utils.PelbeliaOtaCache;
import com.pelbelia.dot.android.sdk.works.CheckOtaRollBackWorker;
import com.pelbelia.dot.android.sdk.works.CheckOtaUpdatesWorker;
import com.pelbelia.dot.android.sdk.works.Constants;
import com.pelbelia.dot.android.sdk.works.DownloadMfwFileWorker;
import com.pelbelia.dot.android.sdk.works.MfmProcessWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * The encapsulates methods and callbacks for communicating with the tracker through Bluetooth Low
 * Energy.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PelbeliaDotDevice {
    private static final String TAG = "PelbeliaDotSdk";

    // public connection states
    public static final int CONN_STATE_DISCONNECTED = 0;
    public static final int CONN_STATE_CONNECTING = 1;
    public static final int CONN_STATE_CONNECTED = 2;
    public static final int CONN_STATE_RECONNECTING = 4;

    // public Battery constants
    public static final int BATT_STATE_NOT_CHARGING = 0;
    public static final int BATT_STATE_CHARGING = 1;

    // public Measurement constants
    public static final int MEASUREMENT_STATE_OFF = 0;
    public static final int MEASUREMENT_STATE_ON = 1;

    // public Heading constants
    public static final int HEADING_STATUS_XRM_HEADING = 1;
    public static final int HEADING_STATUS_XRM_DEFAULT_ALIGNMENT = 7;
    public static final int HEADING_STATUS_XRM_NONE = 8;

    public static final int HEADING_SUCCESS = 1;
    public static final int HEADING_FAILURE = 0;

    // public Logging constants
    public static final int LOG_STATE_OFF = 0;
    public static final int LOG_STATE_ON = 1;

    // public Plot constants
    public static final int PLOT_STATE_OFF = 0;
    public static final int PLOT_STATE_ON = 1;

    // public Calibrate constants
    public static final int CALIBRATION_TYPE_1_STEP = 1;
    public static final int CALIBRATION_TYPE_4_STEPS = 4;
    public static final int CALIBRATION_TYPE_7_STEPS = 7;

    public static final int CALIBRATION_ACTION_STOP = 0;
    public static final int CALIBRATION_ACTION_START = 1;
    public static final int CALIBRATION_ACTION_CANCEL = 2;

    public static final int CALIBRATION_RESULT_SUCCESS = 0;
    public static final int CALIBRATION_RESULT_FAIL = 1;
    public static final int CALIBRATION_RESULT_CANCELED = 2;

    // public OTA update constants
    public static final int OTA_TYPE_UNKNOWN = -1;
    public static final int OTA_TYPE_START = 1;
    public static final int OTA_TYPE_END = 2;
    public static final int OTA_TYPE_CONTENT = 4;

    public static final int OTA_SUCCESS = 0;
    public static final int OTA_FAILURE = 1;

    private static final long RECONNECT_DELAY = 8000L;
    private static final int DEVICE_CONTROL_DATA_LENGTH = 24;

    // Context
    private Context mContext;

    // The Android BluetoothDevice to which this class is going to connect to
    private BluetoothDevice mDevice;

    // Service to communicate with ble
    private PelbeliaDotService mService;

    // Callback to notify changes in a device
    private PelbeliaDotDeviceCb mDeviceCb;

    // Device basic information
    private String mName = "";
    private String mAddress = "";

    // Connection state
    private int mConnectionState = CONN_STATE_DISCONNECTED;

    // Device characteristics information
    private String mFirmwareVersion = "";
    private String mFirmwareBuildTime = "";
    private int mSoftDeviceVersion;
    private int mBattState = -1;
    private int mBattPercentage = -1;
    private int mMeasurementMode = XsPayload.PAYLOAD_TYPE_UNKNOWN;
    private int mMeasurementState = 0;

    // Logging flag
    private boolean mIsCollectingMfmData = false;

    // Mtb logger
    private PelbeliaDotLogger mPelbeliaDotMtbLogger;

    // Task to convert IMU data and ex Mtb data
    private OneTimeWorkRequest mProcessMtbDataRequest;

    // Heading reset is supported or not
    private boolean mIsSupportedHeadingReset;

    // Device advance information
    private int mLogState = LOG_STATE_ON;
    private int mPlotState = PLOT_STATE_ON;
    private int mTimeoutXMinutes;
    private int mTimeoutXSeconds;
    private int mTimeoutYMinutes;
    private int mTimeoutYSeconds;
    private String mLocationTag = "";
    private String mCalibrationDate = "";

    // Disconnect flag and power off flag
    private boolean mReqDisconnect = false;
    private boolean mReqPowerOff = false;

    // Data processor
    private DataProcessor mDataProcessor = null;

    // Current frame number
    private int mFrameNumber = 0;

    // When true, reading the config control data does not continue with reading the measurement control
    private boolean mOnlyReadConfigControlData = false;
    private boolean mIsCompatibleFirmwareVersion;

    // Handler
    private Handler mMainHandler;

    // LifecycleOwner
    private PelbeliaDotLifecycleOwner mLifecycleOwner;

    /**
     * Constructor
     *
     * @param context Context
     * @param device The Android BluetoothDevice to which this class is going to connect to
     * @param cb Callback to notify the connection states and the data changes of an Pelbelia DOT sensor
     */
    public PelbeliaDotDevice(Context context, BluetoothDevice device, PelbeliaDotDeviceCb cb) {
        // Handler
        mMainHandler = new Handler(Looper.getMainLooper());

        // LifecycleOwner
        mLifecycleOwner = new PelbeliaDotLifecycleOwner();

        if (context == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "PelbeliaDotDevice() - Context is null");
            }

            return;
        }

        if (device.getName() == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "PelbeliaDotDevice() - Device name is null");
            }
        }

        mContext = context;
        mDevice = device;
        mName = device.getName();
        mAddress = device.getAddress();
        mDeviceCb = cb;
        mService = new PelbeliaDotService(context, mAddress, cb);
    }

    /**
     * Set a callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
     *
     * @param callback Callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
     */
    public void setPelbeliaDotDeviceCallback(PelbeliaDotDeviceCb callback) {
        mDeviceCb = callback;
        mService.setPelbeliaDotDeviceCallback(callback);
    }

    /**
     * Set a callback to notify data after the Pelbelia DOT sensor records MFM data.
     *
     * @param callback Callback to notify data after the Pelbelia DOT sensor records MFM data
     */
    public void setPelbeliaDotMfmCallback(PelbeliaDotMfmCb callback) {
        mService.setPelbeliaDotMfmCallback(callback);
    }

    /**
     * Set a callback to notify CI data after Pelbelia DOT sensor records CI data.
     *
     * @param callback Callback to notify data after the Pelbelia DOT sensor records CI data
     */
    public void setPelbeliaDotCiCallback(PelbeliaDotCiCb callback) {
        mService.setPelbeliaDotCiCallback(callback);
    }

    /**
     * Set a callback to notify the data changes of an Pelbelia DOT sensor.
     *
     * @param callback Callback to notify the data changes of an Pelbelia DOT sensor.
     */
    public void setPelbeliaDotMeasurementCallback(PelbeliaDotMeasurementCb callback) {
        mService.setPelbeliaDotMeasurementCallback(callback);
    }

    /**
     * Get the name of a device.
     *
     * @return The name of a device
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the name of a device.
     *
     * @param name The name of a device
     */
    private void setName(String name) {
        if (name == null || name.length() == 0) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setName() - Device name is empty");
            }

            return;
        }

        mName = name;
    }

    /**
     * Get the address of a device.
     *
     * @return The address of a device
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Set the address of a device.
     *
     * @param address The address of a device
     */
    private void setAddress(String address) {
        if (address == null || address.length() == 0) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setAddress() - Address is empty");
            }

            return;
        }

        mAddress = address;
    }

    /**
     * Get the connection state of a device: CONN_STATE_DISCONNECTED, CONN_STATE_CONNECTING,
     * CONN_STATE_CONNECTED or CONN_STATE_RECONNECTING.
     *
     * @return The connection state
     */
    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * Update the connection state of a device.
     *
     * @param state The connection state: CONN_STATE_DISCONNECTED, CONN_STATE_CONNECTING,
     * CONN_STATE_CONNECTED or CONN_STATE_RECONNECTING
     */
    private void setConnectionState(int state) {
        if (state != CONN_STATE_DISCONNECTED
                && state != CONN_STATE_CONNECTING
                && state != CONN_STATE_CONNECTED
                && state != CONN_STATE_RECONNECTING) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setConnectionState() - Invalid value");
            }

            return;
        }

        mConnectionState = state;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * Set the firmware version of a device.
     *
     * @param version The firmware version of a device
     */
    private void setFirmwareVersion(String version) {
        if (version == null || version.length() == 0) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setFirmwareVersion() - Version is empty");
            }

            return;
        }

        mFirmwareVersion = version;
        mIsCompatibleFirmwareVersion = CompatibleUtil.isCompatibleFirmwareVersion(mFirmwareVersion);
        mDeviceCb.onPelbeliaDotFirmwareVersionRead(getAddress(), mFirmwareVersion);
    }

    /**
     * Get the build time of the firmware version of a device.
     *
     * @return The build time of the firmware version of a device
     */
    public String getFirmwareBuildTime() {
        return mFirmwareBuildTime;
    }

    /**
     * Set the build time of the firmware version of a device
     *
     * @param buildTime The build time of the firmware version of a device
     */
    private void setFirmwareBuildTime(String buildTime) {
        if (buildTime == null || buildTime.length() == 0) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setFirmwareBuildTime() - Build time is empty");
            }

            return;
        }

        mFirmwareBuildTime = buildTime;
    }

    /**
     * Get the version of SoftDevice on device.
     *
     * @return The version of SoftDevice on device
     */
    public int getSoftDeviceVersion() {
        return mSoftDeviceVersion;
    }

    /**
     * Set the version of SoftDevice.
     *
     * @param softDeviceVersion The version of SoftDevice on device
     */
    private void setSoftDeviceVersion(int softDeviceVersion) {
        mSoftDeviceVersion = softDeviceVersion;
    }

    /**
     * Get the battery state of a device: BATT_STATE_NOT_CHARGING or BATT_STATE_CHARGING.
     *
     * @return The battery state
     */
    public int getBatteryState() {
        return mBattState;
    }

    /**
     * Set the battery state of a device.
     *
     * @param state The battery state: BATT_STATE_NOT_CHARGING or BATT_STATE_CHARGING
     */
    private void setBatteryState(int state) {
        if (state != BATT_STATE_NOT_CHARGING && state != BATT_STATE_CHARGING) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setBatteryState() - Invalid value");
            }

            return;
        }

        setTrackerCharging(state == BATT_STATE_CHARGING);
        mBattState = state;
    }

    /**
     * Get the battery percentage of a device: 0 - 100.
     *
     * @return The battery percentage
     */
    public int getBatteryPercentage() {
        return mBattPercentage;
    }

    /**
     * Set the battery percentage of a device.
     *
     * @param percentage The battery percentage: 0 - 100
     */
    private void setBatteryPercentage(int percentage) {
        if (percentage < 0 || percentage > 100) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setBatteryPercentage() - Invalid value");
            }

            return;
        }

        mBattPercentage = percentage;
    }

    /**
     * Get the measurement mode of a device.
     *
     * @return The measurement mode
     */
    public int getMeasurementMode() {
        return mMeasurementMode;
    }

    /**
     * Set the measurement mode of a device. Read {@link #getMeasurementMode()}
     *
     * @param mode The payload mode
     */
    public void setMeasurementMode(int mode) {
        if (mode != XsPayload.PAYLOAD_TYPE_UNKNOWN
                && mode != XsPayload.PAYLOAD_TYPE_DEFAULT
                && mode != XsPayload.PAYLOAD_TYPE_COMPLETE_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_COMPLETE_EULER
                && mode != XsPayload.PAYLOAD_TYPE_EXTENDED_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_EULER
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_FREE_ACCELERATION
                && mode != XsPayload.PAYLOAD_TYPE_MFM
                && mode != XsPayload.PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG
                && mode != XsPayload.PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG
                && mode != XsPayload.PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG
                && mode != XsPayload.PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG
                && mode != XsPayload.PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG
                && mode != XsPayload.PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setMeasurementMode() - Invalid value");
            }

            return;
        }

        mMeasurementMode = mode;
    }

    /**
     * Get the measurement state of a device: MEASUREMENT_STATE_OFF or MEASUREMENT_STATE_ON.
     *
     * @return The measurement state
     */
    public int getMeasurementState() {
        return mMeasurementState;
    }

    /**
     * Update the measurement state of a device.
     *
     * @param state The measurement state: MEASUREMENT_STATE_OFF or MEASUREMENT_STATE_ON
     */
    private void setMeasurementState(int state) {
        if (state != MEASUREMENT_STATE_OFF && state != MEASUREMENT_STATE_ON) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setMeasurementState() - Invalid value");
            }

            return;
        }

        // Reset frame number
        if (state == MEASUREMENT_STATE_OFF) {
            mService.resetFrameNumber();
        }

        mMeasurementState = state;
    }

    /**
     * Get the logging state of the device: LOG_STATE_OFF or LOG_STATE_ON.
     *
     * @return The logging state
     */
    public int getLogState() {
        return mLogState;
    }

    /**
     * Set the logging state of the device.
     *
     * @param state The logging state: LOG_STATE_OFF or LOG_STATE_ON
     */
    public void setLogState(int state) {
        if (state != LOG_STATE_ON && state != LOG_STATE_OFF) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setLogState() - Invalid value");
            }

            return;
        }

        mLogState = state;
    }

    /**
     * Get the plotting state of the device: PLOT_STATE_OFF or PLOT_STATE_ON.
     *
     * @return The plotting state
     */
    public int getPlotState() {
        return mPlotState;
    }

    /**
     * Set the plotting state of the device.
     *
     * @param state The plotting state: PLOT_STATE_OFF or PLOT_STATE_ON
     */
    public void setPlotState(int state) {
        if (state != PLOT_STATE_ON && state != PLOT_STATE_OFF) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setPlotState() - Invalid value");
            }

            return;
        }

        mPlotState = state;
    }

    /**
     * Get the number of the minutes until enter sleep state X.
     *
     * @return The number of the minutes until enter sleep state X
     */
    public int getTimeoutXMinutes() {
        return mTimeoutXMinutes;
    }

    /**
     * Set the number of the minutes until enter sleep state X.
     *
     * @param timeoutXMinutes The number of the minutes until enter sleep state X
     */
    private void setTimeoutXMinutes(int timeoutXMinutes) {
        mTimeoutXMinutes = timeoutXMinutes;
    }

    /**
     * Get the number of the seconds until enter sleep state X.
     *
     * @return The number of the seconds until enter sleep state X
     */
    public int getTimeoutXSeconds() {
        return mTimeoutXSeconds;
    }

    /**
     * Set the number of the seconds until enter sleep state X.
     *
     * @param timeoutXSeconds The number of the seconds until enter sleep state X
     */
    private void setTimeoutXSeconds(int timeoutXSeconds) {
        mTimeoutXSeconds = timeoutXSeconds;
    }

    /**
     * Get the number of the minutes until enter sleep state Y.
     *
     * @return The number of the minutes until enter sleep state Y
     */
    public int getTimeoutYMinutes() {
        return mTimeoutYMinutes;
    }

    /**
     * Set the number of the minutes until enter sleep state Y.
     *
     * @param timeoutYMinutes The number of the minutes until enter sleep state Y
     */
    private void setTimeoutYMinutes(int timeoutYMinutes) {
        mTimeoutYMinutes = timeoutYMinutes;
    }

    /**
     * Get the number of the seconds until enter sleep state Y.
     *
     * @return The number of the seconds until enter sleep state Y
     */
    public int getTimeoutYSeconds() {
        return mTimeoutYSeconds;
    }

    /**
     * Set the number of the seconds until enter sleep state Y.
     *
     * @param timeoutYSeconds The number of the seconds until enter sleep state Y
     */
    private void setTimeoutYSeconds(int timeoutYSeconds) {
        mTimeoutYSeconds = timeoutYSeconds;
    }

    /**
     * Get the location tag of the device.
     *
     * @return The location tag of the device
     */
    public String getTag() {
        return mLocationTag;
    }

    /**
     * Set the location tag of the device.
     *
     * @param tag The location tag of the device
     */
    public void setTag(String tag) {
        if (tag == null) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setTag() - tag is empty");
            }

            return;
        }

        tag = tag.trim();

        if (tag.length() > 16) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setTag() - Invalid value");
            }

            return;
        }

        mLocationTag = tag;
    }

    /**
     * Get the calibration date of the device.
     *
     * @return The calibration date of the device
     */
    public String getCalibrationDate() {
        return mCalibrationDate;
    }

    /**
     * Set the calibration date of the device.
     *
     * @param time UTC milliseconds
     */
    private void setCalibrationDate(long time) {
        if (time == 0) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "setTag() - Invalid value");
            }

            return;
        }

        mCalibrationDate = "";
    }

    /**
     * Start communicating with a tracker.
     */
    public void connect() {
        mService.setReconnectingState(false);
        mService.connect(mContext, mDevice);
    }

    /**
     * Disconnect communicating with a tracker.
     */
    public void disconnect() {
        mReqDisconnect = true;
        mService.disconnect();
    }

    /**
     * Cancel currently running http and parsing works. After that, the work is considered as a
     * FAILED, but also the state immediately changes to CANCELLED.
     *
     * @param context Context
     */
    public void cancelAsyncWorks(Context context) {
        mService.cancelAsyncWorks(context);
    }

    /**
     * Load a mfw file with a given path.
     *
     * @param path Path of a mfw file
     */
    public void loadOtaFileWithPath(String path) {
        mService.loadOtaFileWithPath(path);
    }

    /**
     * Open the DFU result notification from a device.
     *
     * @return The result of the execution
     */
    public boolean setDfuNotification() {
        return mService.setDfuNotification();
    }

    /**
     * Read the configuration from a device.
     *
     * @return The result of the execution
     */
    public boolean readConfiguration() {
        return mService.readConfiguration();
    }

    /**
     * Read the battery charging state and battery percentage of a device.
     */
    public boolean readBattery() {
        return mService.readBattery();
    }

    /**
     * Start recording IMU data to a mtb file.
     *
     * @return The result of the execution
     */
    public boolean startMfm() {
        return mService.startMfm();
    }

    /**
     * Stop recording IMU data.
     *
     * @param isWaitingForResult Whether or not a result data from Mfm application is required
     *
     * @return The result of the execution
     */
    public boolean stopMfm(Context context, LifecycleOwner lifecycleOwner, boolean isWaitingForResult) {
        return mService.stopMfm(context, lifecycleOwner, isWaitingForResult);
    }

    /**
     * Whether or not a device is being charged.
     *
     * @return True / False
     */
    public boolean isTrackerCharging() {
        return mService.isTrackerCharging();
    }

    /**
     * Set whether or not a device is being charged.
     *
     * @param isTrackerCharging True / False
     */
    public void setTrackerCharging(boolean isTrackerCharging) {
        mService.setTrackerCharging(isTrackerCharging);
    }

    /**
     * Disconnect this PelbeliaDotDevice from the GATT server when it's reconnecting.
     */
    public void cancelReconnecting() {
        if (!PelbeliaDotSdk.sReconnection) {
            return;
        }

        BluetoothGatt gatt = mService.getGatt();

        if (gatt != null) {
            mReqDisconnect = true;
            gatt.disconnect();
        } else {
            mService.disconnect();
        }

        mService.setAutoPlot(false);

        reconnectHandler.removeCallbacks(reconnectRunnable);
    }

    /**
     * Start measurement from a device.
     */
    public boolean startMeasuring() {
        return mService.startMeasuring();
    }

    /**
     * Stop measurement from a device.
     */
    public boolean stopMeasuring() {
        return mService.stopMeasuring();
    }

    /**
     * Write the mfm result data to a device.
     *
     * @param result Result of Mfm application
     *
     * @return The result of the execution
     */
    public boolean writeMfmResultToDevice(byte[] result) {
        return mService.writeMfmResultToDevice(result);
    }

    /**
     * Whether or not this feature is supported in the tracker.
     *
     * @return True / False
     */
    public boolean isSupportedHeadingReset() {
        return mService.isSupportedHeadingReset();
    }

    /**
     * Set the Orientation Reset.
     * <pre>
     * <b>Note:</b>
     * 1. Heading reset only works when device measurement state is plotting.
     * 2. Heading reset only works when device measurement mode is sensor fusion.
     * 3. Read {@link #isSupportedHeadingReset()}
     * </pre>
     *
     * @return The result of the execution
     */
    public boolean resetHeading() {
        if (getMeasurementState() == MEASUREMENT_STATE_OFF) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "resetHeading() - This setting is only available when device is in plotting");
            }

            return false;
        }

        int mode = getMeasurementMode();

        if (mode != XsPayload.PAYLOAD_TYPE_COMPLETE_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_COMPLETE_EULER
                && mode != XsPayload.PAYLOAD_TYPE_EXTENDED_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_EULER
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_FREE_ACCELERATION) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "resetHeading() - This setting is only available in sensor fusion mode");
            }

            return false;
        }

        return mService.resetHeading();
    }

    /**
     * Revert the Orientation Reset to None.
     * <pre>
     * <b>Note:</b>
     * 1. Heading reset only works when device measurement state is plotting.
     * 2. Heading reset only works when device measurement mode is sensor fusion.
     * 3. Read {@link #isSupportedHeadingReset()}
     * </pre>
     *
     * @return The result of the execution
     */
    public boolean revertHeading() {
        if (getMeasurementState() == MEASUREMENT_STATE_OFF) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "resetHeading() - This setting is only available when device is in plotting");
            }

            return false;
        }

        int mode = getMeasurementMode();

        if (mode != XsPayload.PAYLOAD_TYPE_COMPLETE_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_COMPLETE_EULER
                && mode != XsPayload.PAYLOAD_TYPE_EXTENDED_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_EULER
                && mode != XsPayload.PAYLOAD_TYPE_ORIENTATION_QUATERNION
                && mode != XsPayload.PAYLOAD_TYPE_FREE_ACCELERATION) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "resetHeading() - This setting is only available in sensor fusion mode");
            }

            return false;
        }

        return mService.revertHeading();
    }

    /**
     * Get the result of the heading reset from the last enabled Orientation Reset.
     *
     * @return The state of the expected alignment of the Orientation Reset: HEADING_STATUS_XRM_NONE,
     * HEADING_STATUS_XRM_HEADING or HEADING_STATUS_XRM_DEFAULT_ALIGNMENT
     */
    public int getHeadingStatus() {
        return mService.getHeadingStatus();
    }

    /**
     * Read the local rotation of a tracker.
     *
     * @return The result of the execution
     */
    public boolean readRotLocal() {
        return mService.readRotLocal();
    }

    /**
     * Start calibration on a device.
     *
     * @param type The environment type of calibration: 1 = 1 step, 4 = 4 steps or 7 = 7 steps
     * @param step The current step of calibration
     * @param action The action of calibration in current step: 0 = stop, 1 = start or 2 = cancel
     *
     * @return The result of the execution
     */
    public boolean startCalibration(int type, int step, int action) {
        if (type != CALIBRATION_TYPE_1_STEP
                && type != CALIBRATION_TYPE_4_STEPS
                && type != CALIBRATION_TYPE_7_STEPS) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "startCalibration() - Invalid value");
            }

            return false;
        }

        if (step > type || step < 1) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "startCalibration() - Invalid value");
            }

            return false;
        }

        if (action != CALIBRATION_ACTION_STOP
                && action != CALIBRATION_ACTION_START
                && action != CALIBRATION_ACTION_CANCEL) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "startCalibration() - Invalid value");
            }

            return false;
        }

        return mService.startCalibration(type, step, action);
    }

    /**
     * Make a device blink.
     *
     * @return The result of the execution
     */
    public boolean identifyDevice() {
        return mService.identifyDevice();
    }

    /**
     * Power off a device.
     *
     * @return The result of the execution
     */
    public boolean powerOffDevice() {
        return mService.powerOffDevice();
    }

    /**
     * Set the timeout value for sleep state X and Y.
     *
     * @param timeoutXMinutes The number of the minutes until enter sleep state X
     * @param timeoutXSeconds The number of the seconds until enter sleep state X
     * @param timeoutYMinutes The number of the minutes until enter sleep state Y
     * @param timeoutYSeconds The number of the seconds until enter sleep state Y
     *
     * @return The result of the execution
     */
    public boolean setPowerSaveTimeout(int timeoutXMinutes, int timeoutXSeconds, int timeoutYMinutes,
            int timeoutYSeconds) {
        return mService.setPowerSaveTimeout(timeoutXMinutes, timeoutXSeconds, timeoutYMinutes, timeoutYSeconds);
    }

    /**
     * Save the location tag for a device.
     *
     * @param deviceTag The location tag
     *
     * @return The result of the execution
     */
    public boolean saveDeviceTag(String deviceTag) {
        return mService.saveDeviceTag(deviceTag);
    }

    /**
     * Check if there are any new version of MD files for mfw files installation.
     */
    public void checkOtaUpdates(Context context) {
        mService.checkOtaUpdates(context);
    }

    /**
     * Check OTA updates and download an available OTA update.
     */
    public void checkOtaUpdatesAndDownload(Context context, LifecycleOwner lifecycleOwner) {
        mService.checkOtaUpdatesAndDownload(context, lifecycleOwner);
    }

    /**
     * Check if there are any rollback versions available.
     */
    public void checkOtaRollback(Context context) {
        mService.checkOtaRollback(context);
    }

    /**
     * Check OTA rollback and download an available OTA rollback version.
     */
    public void checkOtaRollbackAndDownload(Context context, LifecycleOwner lifecycleOwner) {
        mService.checkOtaRollbackAndDownload(context, lifecycleOwner);
    }

    /**
     * Start OTA update.
     */
    public boolean startOta() {
        return mService.startOta();
    }

    /**
     * Resend OTA content for OTA update group.
     *
     * @param current Index of the content for OTA update
     */
    public boolean resendOtaContent(int current) {
        return mService.resendOtaContent(current);
    }

    /**
     * Reset OTA update.
     */
    public boolean resetOta() {
        return mService.resetOta();
    }

    /**
     * Stop OTA update.
     */
    public void stopOta() {
        mService.sendOtaEndCommand();
    }

    // This handler is used to connect a Bluetooth device
    private Handler reconnectHandler = new Handler();

    // This runnable is used to connect a Bluetooth device
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            mService.connect(mContext, mDevice);
        }
    };

    /**
     * This is the core nested class in this PelbeliaDotDevice. It handles interactions with the
     * Bluetooth GATT server, and encapsulates the different callbacks for the tracker.
     */
    private class PelbeliaDotService extends BluetoothGattCallback {

        // Sensor Service
        private final UUID XSENSDOT_CONFIGURATION_SERVICE = UUID.fromString("5e1b1000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Configuration Information Characteristic - Read
        private final UUID XSENSDOT_CONFIGURATION_INFO_CHAR = UUID.fromString("5e1b1001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Configuration Control Characteristic - Read , Write
        private final UUID XSENSDOT_CONFIGURATION_CONTROL_CHAR = UUID.fromString("5e1b1002-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Configuration Report Characteristic - Notify
        private final UUID XSENSDOT_CONFIGURATION_REPORT_CHAR = UUID.fromString("5e1b1004-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Service
        private final UUID XSENSDOT_MEASUREMENT_SERVICE = UUID.fromString("5e1b2000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Control Characteristic - Read , Write
        private final UUID XSENSDOT_MEASUREMENT_CONTROL_CHAR = UUID.fromString("5e1b2001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Long Payload Characteristic - Notify
        private final UUID XSENSDOT_MEASUREMENT_LONG_PAYLOAD_CHAR = UUID.fromString("5e1b2002-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Medium Payload Characteristic - Notify
        private final UUID XSENSDOT_MEASUREMENT_MEDIATE_PAYLOAD_CHAR = UUID.fromString("5e1b2003-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Short Payload Characteristic - Notify
        private final UUID XSENSDOT_MEASUREMENT_SHORT_PAYLOAD_CHAR = UUID.fromString("5e1b2004-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement mfm Characteristic - Read , Write
        private final UUID XSENSDOT_MAGNETIC_FIELD_MAPPER_CHAR = UUID.fromString("5e1b2005-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Orientation Reset Control Characteristic - Read , Write
        private final UUID XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR = UUID.fromString("5e1b2006-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Orientation Reset Status Characteristic - Read, Notify
        private final UUID XSENSDOT_ORIENTATION_RESET_STATUS_CHAR = UUID.fromString("5e1b2007-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Measurement Orientation Reset Data Characteristic - Read
        private final UUID XSENSDOT_ORIENTATION_RESET_DATA_CHAR = UUID.fromString("5e1b2008-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Battery Service
        private final UUID XSENSDOT_BATTERY_SERVICE = UUID.fromString("5e1b3000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Battery Information Characteristic - Read, Notify
        private final UUID XSENSDOT_BATTERY_INFO_CHAR = UUID.fromString("5e1b3001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // DFU service
        private final UUID XSENSDOT_DFU_SERVICE = UUID.fromString("5e1b4000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Control command for OTA update
        private final UUID XSENSDOT_DFU_COMMAND_CHAR = UUID.fromString("5e1b4001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Content for OTA update
        private final UUID XSENSDOT_DFU_CONTENT_CHAR = UUID.fromString("5e1b4002-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Result for OTA update
        private final UUID XSENSDOT_DFU_RESULT_CHAR = UUID.fromString("5e1b4003-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Device Characteristica Service
        private final UUID XSENSDOT_BLC_SERVICE = UUID.fromString("5e1b5000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Control command for device characteristica management
        private final UUID XSENSDOT_BLC_CONTROL_CHAR = UUID.fromString("5e1b5001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Result for device characteristica management
        private final UUID XSENSDOT_BLC_RESULT_CHAR = UUID.fromString("5e1b5002-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Custom Inertial Service
        private final UUID XSENSDOT_CI_SERVICE = UUID.fromString("5e1b6000-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Custom Inertial Control Characteristic - Read, Write
        private final UUID XSENSDOT_CI_CONTROL_CHAR = UUID.fromString("5e1b6001-3c2a-4d6f-9e8b-7a1c0d2e3f40");
        // Custom Inertial Result Characteristic - Notify
        private final UUID XSENSDOT_CI_RESULT_CHAR = UUID.fromString("5e1b6002-3c2a-4d6f-9e8b-7a1c0d2e3f40");

        // Descriptor
        private final UUID XSENSDOT_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        // Device service preparation
        private BluetoothGatt mGatt;
        private boolean mReconnecting = false;

        // Custom Inertial length
        private int mCiLength = -1;

        // Timestamp of the received packet
        private long mPrevSnapshotTimestamp = 0;

        // Heading status
        private int mHeadingStatus = PelbeliaDotDevice.HEADING_STATUS_XRM_NONE;

        // The heading status is temporary
        private int mTempHeadingStatus = PelbeliaDotDevice.HEADING_STATUS_XRM_NONE;

        // Plot immediately
        private boolean mAutoPlot = false;

        // OTA update
        private PelbeliaDotOta mOta;
        private boolean mOtaResultFlag;
        private boolean mOtaRspFlag;
        private boolean mOtaFailFlag;
        private boolean mIsTrackerCharging = true;

        // Callback
        private PelbeliaDotMfmCb mMfmCb;
        private PelbeliaDotCiCb mCiCb;
        private PelbeliaDotMeasurementCb mMeasurementCb;

        // Handler
        private SendOtaDataHandler mSendOtaDataHandler;
        private CiHandler mCiHandler;

        /**
         * Constructor
         *
         * @param context The context in which the connection will be made
         * @param address The address of the device
         * @param deviceCallback Callback to notify the connection states and the data changes of an Pelbelia DOT sensor
         */
        public PelbeliaDotService(Context context, String address, PelbeliaDotDeviceCb deviceCallback) {
            mOta = new PelbeliaDotOta(context, address, deviceCallback);
            mSendOtaDataHandler = new SendOtaDataHandler(this);
            mCiHandler = new CiHandler(this);
        }

        /**
         * Connect to a tracker device through GATT.
         *
         * @param context The context in which the connection will be made
         * @param device The tracker device to which this class is going to connect to
         */
        public void connect(Context context, BluetoothDevice device) {
            if (!mReconnecting) {
                setConnectionState(CONN_STATE_CONNECTING);
                mDeviceCb.onPelbeliaDotConnectionChanged(getAddress(), getConnectionState());
            }

            mGatt = device.connectGatt(context, false, this);
        }

        /**
         * Stop all connections with a tracker device.
         */
        public void disconnect() {
            mSendOtaDataHandler.removeAllMessages();
            mCiHandler.removeAllMessages();

            if (mGatt != null) {
                mGatt.disconnect();
            } else if (mReconnecting) {
                // The gatt was closed when the link dropped, so no callback reports this disconnection
                mReqDisconnect = false;
                setReconnectingState(false);
                setConnectionState(CONN_STATE_DISCONNECTED);
                mDeviceCb.onPelbeliaDotConnectionChanged(getAddress(), getConnectionState());
            }

            reconnectHandler.removeCallbacks(reconnectRunnable);
        }

        /**
         * Get bluetooth gatt.
         *
         * @return Bluetooth Gatt
         */
        public BluetoothGatt getGatt() {
            return mGatt;
        }

        /**
         * Make sure to close mGatt before connect to a device, after connection fails or after disconnect.
         */
        private void closeGatt() {
            if (mGatt != null) {
                mGatt.close();
                mGatt = null;
            }
        }

        /**
         * Set a callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
         *
         * @param callback Callback to notify the connection states and the data changes of an Pelbelia DOT sensor
         */
        public void setPelbeliaDotDeviceCallback(PelbeliaDotDeviceCb callback) {
            mDeviceCb = callback;
            mOta.setDeviceCallback(callback);
        }

        /**
         * Set a callback to notify data after the Pelbelia DOT sensor records MFM data.
         *
         * @param callback Callback to notify data after the Pelbelia DOT sensor records MFM data
         */
        public void setPelbeliaDotMfmCallback(PelbeliaDotMfmCb callback) {
            mMfmCb = callback;
        }

        /**
         * Set a callback to notify CI data after Pelbelia DOT sensor records CI data.
         *
         * @param callback Callback to notify data after the Pelbelia DOT sensor records CI data
         */
        public void setPelbeliaDotCiCallback(PelbeliaDotCiCb callback) {
            mCiCb = callback;
        }

        /**
         * Set a callback to notify the data changes of an Pelbelia DOT sensor.
         *
         * @param callback Callback to notify the data changes of an Pelbelia DOT sensor.
         */
        public void setPelbeliaDotMeasurementCallback(PelbeliaDotMeasurementCb callback) {
            mMeasurementCb = callback;
        }

        /**
         * Start to read custom Inertial data from a tracker.
         */
        private boolean readCi() {
            mCiHandler.removeAllMessages();
            mCiHandler.sendEmptyMessageDelayed(CiHandler.MSG_WHAT_READ_CI_TIMEOUT, 500);
            return readCharacteristic(XSENSDOT_CI_SERVICE, XSENSDOT_CI_CONTROL_CHAR);
        }

        /**
         * Set custom Inertial notification to notify data from a tracker afterwards.
         *
         * @param enabled If true, notification from a tracker to a device is enabled; otherwise, is disabled.
         */
        private boolean setCiNotification(boolean enabled) {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_CI_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_CI_RESULT_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, enabled);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            descriptor.setValue(value);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Start dumping Custom Inertial data.
         */
        private boolean dumpCi() {
            byte[] value = new byte[1];
            value[0] = 0x04;
            return writeCharacteristic(XSENSDOT_CI_SERVICE, XSENSDOT_CI_CONTROL_CHAR, value);
        }

        /**
         * Clear Custom Inertial data.
         */
        private boolean clearCi() {
            byte[] value = new byte[1];
            value[0] = 0x02;
            return writeCharacteristic(XSENSDOT_CI_SERVICE, XSENSDOT_CI_CONTROL_CHAR, value);
        }

        /**
         * Start to read device configuration from a tracker.
         */
        public boolean readConfiguration() {
            return readCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_INFO_CHAR);
        }

        /**
         * Start to read payload mode from a tracker.
         */
        private boolean readMeasurementControl() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_CONTROL_CHAR);
            if (characteristic == null) {
                return false;
            }

            return mGatt.readCharacteristic(characteristic);
        }

        /**
         * Read the battery from a tracker.
         */
        private boolean readBattery() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_BATTERY_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_BATTERY_INFO_CHAR);
            if (characteristic == null) {
                return false;
            }

            return mGatt.readCharacteristic(characteristic);
        }

        /**
         * Set battery information notification to notify the battery charging state and battery
         * percentage changes afterwards.
         */
        private boolean setBatteryNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_BATTERY_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_BATTERY_INFO_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Start mfm to capture a mtb file.
         *
         * @return The result of the execution.
         */
        private boolean startMfm() {
            mPelbeliaDotMtbLogger = PelbeliaDotLogger.createMtbLogger(mContext, getAddress(), getTag());
            String filePath = mPelbeliaDotMtbLogger.getFilename();
            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "startMfm file path " + filePath);
            }

            if (filePath == null || filePath.isEmpty()) {
                return false;
            }

            boolean isMfmEnabled = setMfmEnabled(true);
            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "" + isMfmEnabled);
            }

            if (!isMfmEnabled) {
                mPelbeliaDotMtbLogger.stop();
                return false;
            }

            SystemClock.sleep(150);

            setMeasurementMode(mIsCompatibleFirmwareVersion ? XsPayload.PAYLOAD_TYPE_MFM : XsPayload.PAYLOAD_TYPE_DEFAULT);

            if (mMeasurementState == PelbeliaDotDevice.MEASUREMENT_STATE_OFF) {
                boolean isStartMeasuring = startMeasuring();
                if (!isStartMeasuring) {
                    mPelbeliaDotMtbLogger.stop();
                    return false;
                }
            }

            mIsCollectingMfmData = true;
            return true;
        }

        /**
         * Stop mfm to stop capturing a mtb file.
         *
         * @return The result of the execution.
         */
        private boolean stopMfm(Context context, LifecycleOwner lifecycleOwner, boolean isWaitingForResult) {
            if (mMeasurementState == PelbeliaDotDevice.MEASUREMENT_STATE_ON) {
                boolean isStopMeasuring = stopMeasuring();
                if (!isStopMeasuring) {
                    return false;
                }
            }

            SystemClock.sleep(150);

            boolean isMfmDisabled = setMfmEnabled(false);
            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "isMfmDisabled " + isMfmDisabled);
            }

            if (!isMfmDisabled) {
                return false;
            }

            mIsCollectingMfmData = false;

            if (mPelbeliaDotMtbLogger == null) {
                return false;
            }

            String filePath = mPelbeliaDotMtbLogger.getFilename();
            mPelbeliaDotMtbLogger.stop();
            mPelbeliaDotMtbLogger = null;

            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "stopMfm file path " + filePath);
            }

            if (filePath == null || filePath.isEmpty()) {
                return false;
            }

            cancelMtbDataProcessWork(context);

            if (isWaitingForResult) {
                mProcessMtbDataRequest = MfmProcessWorker.getOneTimeWorkRequest(filePath);
                final Context applicationContext = context.getApplicationContext();
                WorkManager.getInstance(applicationContext).enqueue(mProcessMtbDataRequest);

                WorkManager.getInstance(applicationContext).getWorkInfoByIdLiveData(mProcessMtbDataRequest.getId())
                        .observe(lifecycleOwner, new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(@Nullable WorkInfo workInfo) {
                                if (workInfo != null) {
                                    if (PelbeliaDotDebugger.DEBUG) {
                                        Log.d(TAG, "Process mtb data state " + workInfo.getState() + "" + workInfo.getId());
                                    }

                                    if (mProcessMtbDataRequest != null) {
                                        if (!mProcessMtbDataRequest.getId().equals(workInfo.getId())) {
                                            if (PelbeliaDotDebugger.DEBUG) {
                                                Log.d(TAG, "Process mtb data current id " + mProcessMtbDataRequest.getId());
                                            }

                                            return;
                                        }
                                    }

                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED ||
                                            workInfo.getState() == WorkInfo.State.FAILED) {
                                        Data data = workInfo.getOutputData();
                                        int mfmResult = data.getInt(Constants.KEY_MFM_RESULT, MfmResult.FAILED);
                                        byte[] mfmResultData = data.getByteArray(Constants.KEY_MFM_RESULT_DATA);
                                        if (PelbeliaDotDebugger.DEBUG) {
                                            Log.d(TAG, "mfmResult " + mfmResult);
                                        }

                                        if (mMfmCb != null) {
                                            mMfmCb.onPelbeliaDotMtbDataChanged(getAddress(), mfmResult, mfmResultData);
                                        }

                                        WorkManager.getInstance(applicationContext).cancelWorkById(workInfo.getId());
                                    }
                                }
                            }
                        });
            }

            return true;
        }

        /**
         * To start a measurement of a tracker.
         */
        public boolean startMeasuring() {
            if (mMeasurementMode == XsPayload.PAYLOAD_TYPE_UNKNOWN) {
                return false;
            }

            mDataProcessor = PelbeliaDotParser.getDefaultDataProcessor();

            mFrameNumber = 0;
            mPrevSnapshotTimestamp = 0;

            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_CONTROL_CHAR);
            if (characteristic == null) {
                return false;
            }

            byte[] value = new byte[3];
            value[0] = 0x01;
            value[1] = 0x01;
            value[2] = (byte) mMeasurementMode;
            characteristic.setValue(value);
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * To stop a measurement of a tracker.
         */
        public boolean stopMeasuring() {
            if (mMeasurementMode == XsPayload.PAYLOAD_TYPE_UNKNOWN) {
                return false;
            }

            // Make sure auto plot flag is false
            setAutoPlot(false);

            if (mGatt == null) {
                resetFrameNumber();
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                resetFrameNumber();
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_CONTROL_CHAR);
            if (characteristic == null) {
                resetFrameNumber();
                return false;
            }

            byte[] value = new byte[3];
            value[0] = 0x01;
            value[1] = 0x00;
            value[2] = (byte) mMeasurementMode;
            characteristic.setValue(value);
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Reset IMU data.
         */
        private void resetFrameNumber() {
            mDataProcessor = null;
            mFrameNumber = 0;
            mPrevSnapshotTimestamp = 0;
        }

        /**
         * Set mfm enablement.
         *
         * @param enable Tue or False
         */
        private boolean setMfmEnabled(boolean enable) {
            byte[] value = new byte[55];
            value[0] = (byte) (enable ? 0x01 : 0x00);
            return writeCharacteristic(XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_MAGNETIC_FIELD_MAPPER_CHAR, value);
        }

        /**
         * Write the mfm result data to a tracker.
         *
         * @param data Result of Mfm application
         */
        private boolean writeMfmResultToDevice(byte[] data) {
            if (data == null || data.length != 54) {
                return false;
            }

            byte[] value = new byte[55];
            value[0] = 0x02;
            System.arraycopy(data, 0, value, 1, data.length);

            if (PelbeliaDotDebugger.DEBUG) {
                StringBuilder builder = new StringBuilder();
                for (byte b : value) {
                    builder.append(String.format("%02X", b & 0xFF));
                }

                Log.d(TAG, "writeMfmResultToDevice: " + builder.toString());
            }

            return writeCharacteristic(XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_MAGNETIC_FIELD_MAPPER_CHAR, value);
        }

        /**
         * Whether or not this feature is supported in the tracker.
         *
         * @return True / False
         */
        private boolean isSupportedHeadingReset() {
            return mIsSupportedHeadingReset;
        }

        /**
         * Reset Orientation Reset to Heading alignment.
         *
         * @return The result of the execution
         */
        private boolean resetHeading() {
            return writeCharacteristic(XSENSDOT_MEASUREMENT_SERVICE,
                    XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR, new byte[] {HEADING_STATUS_XRM_HEADING});
        }

        /**
         * Reset Orientation Reset to None alignment.
         *
         * @return The result of the execution
         */
        private boolean revertHeading() {
            return writeCharacteristic(XSENSDOT_MEASUREMENT_SERVICE,
                    XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR, new byte[] {HEADING_STATUS_XRM_DEFAULT_ALIGNMENT});
        }

        /**
         * Get the Heading status.
         *
         * @return The Heading status
         */
        private int getHeadingStatus() {
            return mHeadingStatus;
        }

        /**
         * Start to read Heading status from a tracker.
         *
         * @return The result of the execution
         */
        private boolean readHeadingConfiguration() {
            return readCharacteristic(XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR);
        }

        /**
         * Start to read heading status result from a tracker.
         */
        private boolean readHeadingResult() {
            return readCharacteristic(XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_ORIENTATION_RESET_STATUS_CHAR);
        }

        /**
         * Read the local rotation.
         *
         * @return The result of the execution
         */
        private boolean readRotLocal() {
            return readCharacteristic(XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_ORIENTATION_RESET_DATA_CHAR);
        }

        /**
         * Start calibration on a device.
         *
         * @param type The environment type of calibration: 1 = 1 step, 4 = 4 steps or 7 = 7 steps
         * @param step The current step of calibration
         * @param action The action of calibration in current step: 0 = stop, 1 = start or 2 = cancel
         *
         * @return The result of the execution
         */
        public boolean startCalibration(int type, int step, int action) {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_BLC_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_BLC_CONTROL_CHAR);
            if (characteristic == null) {
                return false;
            }

            byte[] value = new byte[3];
            value[0] = (byte) type;
            value[1] = (byte) step;
            value[2] = (byte) action;
            characteristic.setValue(value);
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Set default measurement notification to notify long payload data from a tracker afterwards.
         *
         * @return The result of the execution
         */
        private boolean setDefaultMeasurementNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_LONG_PAYLOAD_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Set inertial measurement notification to notify data from a tracker afterwards.
         *
         * @return The result of the execution
         */
        private boolean setInertialMeasurementNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_MEDIATE_PAYLOAD_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Set orientation measurement notification to notify data from a tracker afterwards.
         *
         * @return The result of the execution
         */
        private boolean setOrientationMeasurementNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_MEASUREMENT_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_MEASUREMENT_SHORT_PAYLOAD_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Set report notification to notify error report from a tracker afterwards.
         *
         * @return The result of the execution
         */
        private boolean setReportNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_CONFIGURATION_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_CONFIGURATION_REPORT_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Set dfu notification to notify DFU result from a tracker afterwards.
         *
         * @return The result of the execution
         */
        private boolean setDfuNotification() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_DFU_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_DFU_RESULT_CHAR);
            if (characteristic == null) {
                return false;
            }

            mGatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(XSENSDOT_NOTIFICATION_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }

        /**
         * Identify the device. The LED on the tracker will blink.
         *
         * @return The result of the execution
         */
        private boolean identifyDevice() {
            byte[] value = new byte[DEVICE_CONTROL_DATA_LENGTH];
            value[0] = 0x01;
            value[1] = 0x01;
            return writeCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_CONTROL_CHAR, value);
        }

        /**
         * Power off a tracker.
         *
         * @return The result of the execution
         */
        private boolean powerOffDevice() {
            byte[] value = new byte[DEVICE_CONTROL_DATA_LENGTH];
            value[0] = 0x02;
            value[1] = 0x00;
            value[2] = 0x01;
            return writeCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_CONTROL_CHAR, value);
        }

        /**
         * Set the timeout values for sleep state X and Y.
         *
         * @param timeoutXMinutes Timeout X in minutes
         * @param timeoutXSeconds Timeout X seconds
         * @param timeoutYMinutes Timeout Y minutes
         * @param timeoutYSeconds Timeout Y seconds
         *
         * @return The result of the execution
         */
        private boolean setPowerSaveTimeout(int timeoutXMinutes, int timeoutXSeconds, int timeoutYMinutes,
                int timeoutYSeconds) {
            byte[] value = new byte[DEVICE_CONTROL_DATA_LENGTH];
            value[0] = 0x05;
            value[1] = 0x01;
            value[3] = (byte) timeoutXMinutes;
            value[4] = (byte) timeoutXSeconds;
            value[5] = (byte) timeoutYMinutes;
            value[6] = (byte) timeoutYSeconds;
            return writeCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_CONTROL_CHAR, value);
        }

        /**
         * Save the location tag for a tracker.
         * The length of the tag cannot exceed 16 bytes.
         *
         * @param deviceTag The location tag
         *
         * @return The result of the execution
         */
        private boolean saveDeviceTag(String deviceTag) {
            if (deviceTag == null) {
                return false;
            }

            deviceTag = deviceTag.trim();
            byte[] bytesDeviceTag = deviceTag.getBytes();
            int len = bytesDeviceTag.length;

            if (len > 16) {
                return false;
            }

            byte[] value = new byte[DEVICE_CONTROL_DATA_LENGTH];
            value[0] = 0x09;
            value[1] = 0x01;
            value[7] = (byte) len;

            if (len > 0) {
                System.arraycopy(bytesDeviceTag, 0, value, 8, len);
            }

            return writeCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_CONTROL_CHAR, value);
        }

        /**
         * Read device advanced information.
         *
         * @return The result of the execution
         */
        private boolean readConfigurationControlData() {
            return readConfigurationControlData(true);
        }

        private boolean readConfigurationControlData(boolean onlyReadConfigControlData) {
            mOnlyReadConfigControlData = onlyReadConfigControlData;
            return readCharacteristic(XSENSDOT_CONFIGURATION_SERVICE, XSENSDOT_CONFIGURATION_CONTROL_CHAR);
        }

        /**
         * Check if there are any new version of MD files.
         */
        private void checkOtaUpdates(Context context) {
            mOta.checkOtaUpdates(context);
        }

        /**
         * Check if there are any new version of MD files, and download the available one.
         */
        private void checkOtaUpdatesAndDownload(Context context, LifecycleOwner lifecycleOwner) {
            mOta.checkOtaUpdatesAndDownload(context, lifecycleOwner);
        }

        /**
         * Check if there are any new version of rollback files.
         */
        private void checkOtaRollback(Context context) {
            mOta.checkOtaRollback(context);
        }

        /**
         * Check if there are any new version of rollback files, and download the available one.
         */
        private void checkOtaRollbackAndDownload(Context context, LifecycleOwner lifecycleOwner) {
            mOta.checkOtaRollbackAndDownload(context, lifecycleOwner);
        }

        /**
         * Start OTA update.
         *
         * @return The result of the execution
         */
        private boolean startOta() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_DFU_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_DFU_COMMAND_CHAR);
            if (characteristic == null) {
                return false;
            }

            byte[] size16 = mOta.getSize16();
            byte[] value = new byte[4];
            value[0] = 0x58;
            value[1] = 0x01;
            value[2] = size16[0];
            value[3] = size16[1];
            characteristic.setValue(value);
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Stop OTA update.
         *
         * @return The result of the execution
         */
        private boolean stopOta() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_DFU_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_DFU_COMMAND_CHAR);
            if (characteristic == null) {
                return false;
            }

            characteristic.setValue(new byte[]{0x58, 0x02});
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Make the tracker goes to Bootloader.
         *
         * @return The result of the execution
         */
        private boolean gotoBootLoader() {
            return writeCharacteristic(XSENSDOT_DFU_SERVICE, XSENSDOT_DFU_COMMAND_CHAR, new byte[]{0x58, 0x05});
        }

        /**
         * Cancel currently running http and parsing works. After that, the work is considered as a
         * FAILED, but also the state immediately changes to CANCELLED.
         *
         * @param context Context
         */
        private void cancelAsyncWorks(Context context) {
            cancelMtbDataProcessWork(context);
            mOta.cancelHttpWorks(context);
        }

        /**
         * Cancel the MTB data process work.
         *
         * @param context Context
         */
        private void cancelMtbDataProcessWork(Context context) {
            if (mProcessMtbDataRequest != null) {
                WorkManager.getInstance(context.getApplicationContext()).cancelWorkById(mProcessMtbDataRequest.getId());
            }
        }

        /**
         * Resend OTA content for OTA update group.
         *
         * @param count Index of the content for OTA update
         */
        private boolean resendOtaContent(int count) {
            mOtaRspFlag = false;
            mOtaResultFlag = false;
            mOtaFailFlag = false;
            mOta.setCount(count);

            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "resendOtaContent " + mOta.getCount());
            }

            mSendOtaDataHandler.removeAllMessages();
            mSendOtaDataHandler.sendEmptyMessageDelayed(SendOtaDataHandler.MSG_WHAT_SEND_OTA_CONTENT, 60);

            return true;
        }

        /**
         * Send the content for OTA update.
         */
        private boolean sendOtaContent() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_DFU_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_DFU_CONTENT_CHAR);
            if (characteristic == null) {
                return false;
            }

            characteristic.setValue(mOta.getPacket());
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Reset OTA update.
         */
        public boolean resetOta() {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(XSENSDOT_DFU_SERVICE);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(XSENSDOT_DFU_COMMAND_CHAR);
            if (characteristic == null) {
                return false;
            }

            characteristic.setValue(new byte[]{0x58, 0x06});
            return mGatt.writeCharacteristic(characteristic);
        }

        /**
         * Load a mfw file with a given path.
         *
         * @param path Path of a mfw file
         */
        public void loadOtaFileWithPath(String path) {
            mOta.loadOtaFileWithPath(path);
        }

        /**
         * Whether or not a device is being charged.
         *
         * @return True / False
         */
        public boolean isTrackerCharging() {
            return mIsTrackerCharging;
        }

        /**
         * Set whether or not a device is being charged.
         *
         * @param isTrackerCharging True / False
         */
        public void setTrackerCharging(boolean isTrackerCharging) {
            mIsTrackerCharging = isTrackerCharging;
        }

        /**
         * Read data from a characteristic.
         *
         * @param serviceUuid The service to which the characteristic belongs
         * @param charUuid The characteristic to read from
         *
         */
        private boolean readCharacteristic(UUID serviceUuid, UUID charUuid) {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(serviceUuid);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
            if (characteristic == null) {
                return false;
            }

            return mGatt.readCharacteristic(characteristic);
        }

        /**
         * Send data to a characteristic.
         *
         * @param serviceUuid The service to which the characteristic belongs
         * @param charUuid The characteristic to send to
         * @param value The value to send
         *
         */
        private boolean writeCharacteristic(UUID serviceUuid, UUID charUuid, byte[] value) {
            if (mGatt == null) {
                return false;
            }

            BluetoothGattService gattService = mGatt.getService(serviceUuid);
            if (gattService == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
            if (characteristic == null) {
                return false;
            }

            characteristic.setValue(value);
            return mGatt.writeCharacteristic(characteristic);
        }

        @SuppressLint("DefaultLocale")
        private String twoDigitDecimalInteger(int value) {
            return String.format("%02d", value);
        }

        /**
         * Call this to plot immediately when device disconnected.
         * <p></p>
         * Set plot enabled or plot disabled. The characteristics need to wait until receiving the
         * response of setting plot enabled or plot disabled before moving to next step.
         *
         * @param autoPlot True / False
         */
        public void setAutoPlot(boolean autoPlot) {
            mAutoPlot = autoPlot;
        }

        /**
         * Set the reconnecting status.
         *
         * @param reconnecting True / False
         */
        private void setReconnectingState(boolean reconnecting) {
            mReconnecting = reconnecting;
        }

        /**
         * Handle connection state change.
         *
         * @param gatt Bluetooth Gatt
         * @param status Status
         * @param newState New connection state
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onConnectionStateChange() - address = " + gatt.getDevice().getAddress() + ", status = "
                        + status + ", newState = " + newState);
            }

            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                setMeasurementState(MEASUREMENT_STATE_OFF);
                mCiLength = -1;
                mReqDisconnect = false;
                mReqPowerOff = false;
                mService.setReconnectingState(false);
                setConnectionState(CONN_STATE_CONNECTED);
                mDeviceCb.onPelbeliaDotConnectionChanged(getAddress(), getConnectionState());
                gatt.discoverServices();
            } else {
                // Make sure mGatt is closed
                closeGatt();

                if (PelbeliaDotSdk.sReconnection && !mReqDisconnect && !mReqPowerOff) {
                    if (getMeasurementState() == MEASUREMENT_STATE_ON) {
                        setMeasurementState(MEASUREMENT_STATE_OFF);
                        setAutoPlot(true);
                    }

                    mService.setReconnectingState(true);
                    setConnectionState(CONN_STATE_RECONNECTING);
                    mDeviceCb.onPelbeliaDotConnectionChanged(getAddress(), getConnectionState());

                    reconnectHandler.removeCallbacks(reconnectRunnable);
                    reconnectHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY);
                } else {
                    setMeasurementState(MEASUREMENT_STATE_OFF);
                    mReqDisconnect = false;
                    mReqPowerOff = false;
                    mService.setReconnectingState(false);
                    setConnectionState(CONN_STATE_DISCONNECTED);
                    mDeviceCb.onPelbeliaDotConnectionChanged(getAddress(), getConnectionState());
                }
            }
        }

        /**
         * Handle service discovered.
         *
         * @param gatt Bluetooth Gatt
         * @param status Status
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onServicesDiscovered() - address = " + gatt.getDevice().getAddress() + ", status = " + status);
            }

            mDeviceCb.onPelbeliaDotServicesDiscovered(getAddress(), status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                mIsSupportedHeadingReset = CompatibleUtil.isSupportedHeadingReset(
                        gatt, XSENSDOT_MEASUREMENT_SERVICE, XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR);

                // Read CI data first if the CI service is available
                if (gatt.getService(XSENSDOT_CI_SERVICE) != null) {
                    readCi();
                } else {
                    readConfiguration();
                }
            }
        }

        /**
         * Handle characteristic read.
         *
         * @param gatt Bluetooth Gatt
         * @param characteristic The characteristic to read from
         * @param status Status
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onCharacteristicRead() - address = " + gatt.getDevice().getAddress() + ", characteristic = "
                        + characteristic.getUuid().toString() + ", status = "+ status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID characteristicUuid = characteristic.getUuid();
                byte[] value = characteristic.getValue();

                if (characteristicUuid.equals(XSENSDOT_CI_CONTROL_CHAR)) {
                    mCiHandler.removeAllMessages();

                    int state = 0;
                    if (value.length >= 1) {
                        state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    }

                    if (value.length >= 3) {
                        mCiLength = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                    }

                    final int ciEnabled = 0x01;
                    if (((state << 7) >> 7) == ciEnabled) {
                        setCiNotification(true);
                    } else {
                        readConfiguration();
                    }
                } else if (characteristicUuid.equals(XSENSDOT_CONFIGURATION_INFO_CHAR)) {
                    // Firmware version
                    int majorNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                    int minorNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                    int revisionNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
                    setFirmwareVersion(majorNum + "." + minorNum + "." + revisionNum);

                    if (value.length >= 16) {
                        int year = (value[9] & 0xFF) + ((value[10] & 0xFF) << 8);
                        int month = value[11];
                        int date = value[12];
                        int hourOfDay = value[13];
                        int minute = value[14];
                        int second = value[15];

                        String buildTime = year + "-" + twoDigitDecimalInteger(month) + "-" + twoDigitDecimalInteger(date) +
                                " " + twoDigitDecimalInteger(hourOfDay) + ":" + twoDigitDecimalInteger(minute) +
                                ":" + twoDigitDecimalInteger(second) + " +0000 UTC";
                        setFirmwareBuildTime(buildTime);
                    }

                    if (value.length >= 20) {
                        int softDeviceVersion = characteristic.getIntValue(
                                BluetoothGattCharacteristic.FORMAT_UINT32, 16);
                        setSoftDeviceVersion(softDeviceVersion);
                    }

                    readConfigurationControlData(false);

                    if (PelbeliaDotSdk.sOtaNotificationEnabled && mContext != null && mOta != null &&
                            !TextUtils.isEmpty(getFirmwareVersion())) {
                        mOta.checkOtaUpdates(mContext);
                    }
                } else if (characteristicUuid.equals(XSENSDOT_CONFIGURATION_CONTROL_CHAR)) {
                    // Battery timeout
                    int battTimeoutXMinutes = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    int battTimeoutXSeconds = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                    int battTimeoutYMinutes = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                    int battTimeoutYSeconds = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                    setTimeoutXMinutes(battTimeoutXMinutes);
                    setTimeoutXSeconds(battTimeoutXSeconds);
                    setTimeoutYMinutes(battTimeoutYMinutes);
                    setTimeoutYSeconds(battTimeoutYSeconds);

                    // Device tag
                    int deviceTagLen = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                    if (deviceTagLen > value.length - 8) {
                        deviceTagLen = Math.max(value.length - 8, 0);
                    }

                    if (deviceTagLen > 0) {
                        byte[] bytesDeviceTag = new byte[deviceTagLen];
                        System.arraycopy(value, 8, bytesDeviceTag, 0, deviceTagLen);
                        String deviceTag = new String(bytesDeviceTag);

                        setTag(deviceTag);
                        mDeviceCb.onPelbeliaDotTagChanged(getAddress(), deviceTag);
                    } else {
                        setTag("");
                        mDeviceCb.onPelbeliaDotTagChanged(getAddress(), "");
                    }

                    if (!mOnlyReadConfigControlData) {
                        readMeasurementControl();
                    }
                } else if (characteristicUuid.equals(XSENSDOT_MEASUREMENT_CONTROL_CHAR)) {
                    int measurementMode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    setMeasurementMode(measurementMode);

                    readBattery();
                } else if (characteristicUuid.equals(XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR)) {
                    if (value.length >= 1) {
                        int headingStatus = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                        if (headingStatus == HEADING_STATUS_XRM_HEADING ||
                                headingStatus == HEADING_STATUS_XRM_DEFAULT_ALIGNMENT ||
                                headingStatus == HEADING_STATUS_XRM_NONE) {
                            mHeadingStatus = headingStatus;
                        }

                        setBatteryNotification();
                    }
                } else if (characteristicUuid.equals(XSENSDOT_ORIENTATION_RESET_STATUS_CHAR)) {
                    if (value.length >= 1) {
                        int headingResult = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        if (headingResult == HEADING_SUCCESS) {
                            mHeadingStatus = mTempHeadingStatus;

                            if (mMeasurementCb != null) {
                                mMeasurementCb.onPelbeliaDotHeadingChanged(getAddress(), HEADING_SUCCESS, mHeadingStatus);
                            }

                            return;
                        }

                        if (headingResult == HEADING_FAILURE) {
                            if (mMeasurementCb != null) {
                                mMeasurementCb.onPelbeliaDotHeadingChanged(getAddress(), HEADING_FAILURE, mTempHeadingStatus);
                            }
                        }
                    }
                } else if (characteristicUuid.equals(XSENSDOT_ORIENTATION_RESET_DATA_CHAR)) {
                    if (value.length != 16) {
                        if (mMeasurementCb != null) {
                            mMeasurementCb.onPelbeliaDotRotLocalRead(
                                    getAddress(), PelbeliaDotParser.parseOrienQuat(new byte[16]));
                        }

                        return;
                    }

                    if (mMeasurementCb != null) {
                        mMeasurementCb.onPelbeliaDotRotLocalRead(getAddress(),
                                PelbeliaDotParser.parseOrienQuat(value));
                    }

                } else if (characteristicUuid.equals(XSENSDOT_BATTERY_INFO_CHAR)) {
                    handleBatteryChange(characteristic);

                    // If current firmware supports this feature, read the default Heading configuration from device.
                    // If current firmware doesn't support this feature, set battery notification for operation.
                    if (isSupportedHeadingReset()) {
                        readHeadingConfiguration();
                    } else {
                        setBatteryNotification();
                    }
                }
            }
        }

        /**
         * Handle characteristic write.
         *
         * @param gatt Bluetooth Gatt
         * @param characteristic The characteristic to send to
         * @param status Status
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID characteristicUuid = characteristic.getUuid();

            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onCharacteristicWrite() - address = " + gatt.getDevice().getAddress() + ", characteristic = "
                        + characteristicUuid.toString() + ", status = "+ status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristicUuid.equals(XSENSDOT_CI_CONTROL_CHAR)) {
                    byte[] value = characteristic.getValue();
                    if (value.length == 1 && value[0] == 0x02) {
                        mCiLength = -1;

                        // Disable notification
                        setCiNotification(false);
                    }
                } else if (characteristicUuid.equals(XSENSDOT_CONFIGURATION_CONTROL_CHAR)) {
                    readConfigurationControlData();
                } else if (characteristicUuid.equals(XSENSDOT_MEASUREMENT_CONTROL_CHAR)) {
                    byte[] value = characteristic.getValue();
                    if (value[0] == 0x01) {
                        if (value[1] == 0x00) {
                            setMeasurementState(MEASUREMENT_STATE_OFF);
                        } else if (value[1] == 0x01) {
                            setMeasurementState(MEASUREMENT_STATE_ON);
                        }
                    }
                } else if (characteristicUuid.equals(XSENSDOT_ORIENTATION_RESET_CONTROL_CHAR)) {
                    byte[] value = characteristic.getValue();

                    if (value.length >= 1) {
                        int headingStatus = value[0];

                        if (headingStatus == HEADING_STATUS_XRM_HEADING
                                || headingStatus == HEADING_STATUS_XRM_DEFAULT_ALIGNMENT) {
                            mTempHeadingStatus = headingStatus;
                            readHeadingResult();
                        }
                    }
                } else if (characteristicUuid.equals(XSENSDOT_DFU_COMMAND_CHAR)) {
                    byte[] value = characteristic.getValue();

                    if (value.length >= 2) {
                        if (value[0] != 0x58) {
                            return;
                        }

                        if (value[1] == 0x01) {
                            mOtaRspFlag = true;

                            if (mOtaResultFlag) {
                                mOtaRspFlag = false;
                                mOtaResultFlag = false;

                                mSendOtaDataHandler.removeAllMessages();
                                mSendOtaDataHandler.sendEmptyMessage(SendOtaDataHandler.MSG_WHAT_SEND_OTA_CONTENT);
                            }
                        } else if (value[1] == 0x02) {
                            mOtaRspFlag = true;

                            if (mOtaResultFlag) {
                                mOtaRspFlag = false;
                                mOtaResultFlag = false;

                                if (!mOtaFailFlag) {
                                    boolean gotoBootLoader = gotoBootLoader();
                                    PelbeliaDotDeviceCb deviceCallback = mOta.getDeviceCallback();
                                    if (gotoBootLoader) {
                                        deviceCallback.onPelbeliaDotOtaUpdated(
                                                getAddress(), OTA_TYPE_END, OTA_SUCCESS,
                                                mOta.getSize(), mOta.getCount(), 0);
                                    } else {
                                        deviceCallback.onPelbeliaDotOtaUpdated(
                                                getAddress(), OTA_TYPE_END, OTA_FAILURE,
                                                mOta.getSize(), mOta.getCount(), 3);
                                    }
                                }

                                mOtaFailFlag = false;
                            }
                        } else if (value[1] == 0x05) {
                            mOta.reset();
                        }
                    }
                }
            }
        }

        /**
         * Handle characteristic changed.
         *
         * @param gatt Bluetooth Gatt
         * @param characteristic The characteristic from which the changed characteristic was read
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onCharacteristicChanged() - address = " + gatt.getDevice().getAddress() + ", characteristic = "
                        + characteristic.getUuid().toString());
            }

            if (characteristic.getUuid().equals(XSENSDOT_CI_RESULT_CHAR)) {
                byte[] value = characteristic.getValue();
                if (mCiCb != null) {
                    String address = getAddress();
                    if (address != null && value != null) {
                        mCiCb.onPelbeliaDotCiResult(address, mCiLength, value);
                    }
                }

                mCiHandler.removeAllMessages();
                mCiHandler.sendEmptyMessageDelayed(CiHandler.MSG_WHAT_DUMP_CI_TIMEOUT, 150);
            } else if (characteristic.getUuid().equals(XSENSDOT_BATTERY_INFO_CHAR)) {
                handleBatteryChange(characteristic);
            } else if (characteristic.getUuid().equals(XSENSDOT_MEASUREMENT_LONG_PAYLOAD_CHAR)) {
                handleLongPayload(characteristic);
            } else if (characteristic.getUuid().equals(XSENSDOT_MEASUREMENT_MEDIATE_PAYLOAD_CHAR)) {
                if (mIsCompatibleFirmwareVersion) {
                    handleMediatePayload(characteristic);
                } else {
                    handleMeasurementDataInertialMode(characteristic);
                }
            } else if (characteristic.getUuid().equals(XSENSDOT_MEASUREMENT_SHORT_PAYLOAD_CHAR)) {
                if (mIsCompatibleFirmwareVersion) {
                    handleShortPayload(characteristic);
                } else {
                    handleMeasurementDataOrientationMode(characteristic);
                }
            } else if (characteristic.getUuid().equals(XSENSDOT_BLC_RESULT_CHAR)) {
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                int result = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

                mDeviceCb.onPelbeliaDotCalibrationResult(getAddress(), type, step, result);
            } else if (characteristic.getUuid().equals(XSENSDOT_CONFIGURATION_REPORT_CHAR)) {
                byte[] value = characteristic.getValue();

                int report = value[0];
                switch (report) {
                    case 0x01:
                        mReqPowerOff = true;

                        disconnect();
                        break;
                }
            } else if (characteristic.getUuid().equals(XSENSDOT_DFU_RESULT_CHAR)) {
                String address = gatt.getDevice().getAddress();
                PelbeliaDotDeviceCb deviceCallback = mOta.getDeviceCallback();
                byte[] value = characteristic.getValue();

                if (value.length != 6) {
                    deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_UNKNOWN, OTA_FAILURE,
                            mOta.getSize(), mOta.getCount(), 0);
                    return;
                }

                if (value[0] != 0x58 || value[1] != 0x03) {
                    mOtaFailFlag = true;
                    deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_UNKNOWN, OTA_FAILURE,
                            mOta.getSize(), mOta.getCount() + 1, value[3]);
                    return;
                }

                if (value[2] == 0x01) { // START OTA
                    if (!mIsTrackerCharging) {
                        return;
                    }

                    if (PelbeliaDotDebugger.DEBUG) {
                        Log.d(TAG, "onCharacteristicChanged OTA_TYPE_START result " +
                                String.format("%02X", 0xFF & value[3]));
                    }

                    if (value[3] == 0) {
                        int size = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4);
                        if (size == mOta.getSize()) {
                            mOtaResultFlag = true;
                            deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_START, OTA_SUCCESS,
                                    mOta.getSize(), mOta.getCount(), value[3]);

                            if (mOtaRspFlag) {
                                mOtaRspFlag = false;
                                mOtaResultFlag = false;

                                mSendOtaDataHandler.removeAllMessages();
                                mSendOtaDataHandler.sendEmptyMessage(SendOtaDataHandler.MSG_WHAT_SEND_OTA_CONTENT);
                            }
                        } else {
                            mOtaResultFlag = true;
                            deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_START, OTA_FAILURE,
                                    mOta.getSize(), mOta.getCount(), value[3]);
                        }
                    } else {
                        mOtaResultFlag = true;
                        deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_START, OTA_FAILURE,
                                mOta.getSize(), mOta.getCount(), value[3]);
                    }
                } else if (value[2] == 0x02) { // END OTA
                    mOtaResultFlag = true;
                    mOtaFailFlag = (value[3] != 0);

                    if (mOtaFailFlag) {
                        deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_END, OTA_FAILURE,
                                mOta.getSize(), mOta.getCount(), value[3]);
                    }

                    if (PelbeliaDotDebugger.DEBUG) {
                        Log.d(TAG, "onCharacteristicChanged OTA_TYPE_END result " +
                                String.format("%02X", value[3]));
                    }

                    if (mOtaRspFlag) {
                        mOtaRspFlag = false;
                        mOtaResultFlag = false;

                        if (!mOtaFailFlag) {
                            boolean gotoBootLoader = gotoBootLoader();
                            if (PelbeliaDotDebugger.DEBUG) {
                                Log.d(TAG, "gotoBootLoader " + gotoBootLoader);
                            }

                            if (gotoBootLoader) {
                                deviceCallback.onPelbeliaDotOtaUpdated(
                                        address, OTA_TYPE_END, OTA_SUCCESS,
                                        mOta.getSize(), mOta.getCount(), 0);
                            } else {
                                deviceCallback.onPelbeliaDotOtaUpdated(
                                        address, OTA_TYPE_END, OTA_FAILURE,
                                        mOta.getSize(), mOta.getCount(), 3);
                            }
                        }

                        mOtaFailFlag = false;
                    }

                    mSendOtaDataHandler.removeAllMessages();
                    mOta.reset();
                } else if (value[2] == 0x04) { // OTA CONTENT
                    if (!mIsTrackerCharging) {
                        return;
                    }

                    if (value[3] != 0) {
                        int cnt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4);
                        if (PelbeliaDotDebugger.DEBUG) {
                            Log.d(TAG, "resend " + cnt);
                        }

                        if (cnt < mOta.getSize() && cnt != mOta.getCount()) {
                            mSendOtaDataHandler.removeAllMessages();
                            mOta.setCount(cnt);
                        }

                        mOtaFailFlag = true;
                        deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_CONTENT, OTA_FAILURE,
                                mOta.getSize(), cnt + 1, value[3]);
                    }
                } else if (value[2] == 0x05) { // Goto boot loader result
                    if (PelbeliaDotDebugger.DEBUG) {
                        Log.d(TAG, "onCharacteristicChanged gotoBootLoader result "
                                + String.format("%02X", 0xFF & value[3]));
                    }
                } else if (value[2] == (byte) 0xFF) { // Pause OTA
                    if (value[3] == 0x08) { // Battery low
                        mIsTrackerCharging = false;
                        mSendOtaDataHandler.removeAllMessages();

                        deviceCallback.onPelbeliaDotOtaDischarge(address);
                    }
                } else {
                    mOtaFailFlag = true;
                    deviceCallback.onPelbeliaDotOtaUpdated(address, OTA_TYPE_UNKNOWN, OTA_FAILURE,
                            mOta.getSize(), mOta.getCount() + 1, value[3]);
                }
            }
        }

        /**
         * Handle battery charging state change and battery percentage change.
         *
         * @param characteristic A characteristic from which the battery information can be read
         */
        private void handleBatteryChange(BluetoothGattCharacteristic characteristic) {
            int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
            int percentage = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            percentage = Math.min(percentage, 100);

            setBatteryState(state);
            setBatteryPercentage(percentage);

            mDeviceCb.onPelbeliaDotBatteryChanged(getAddress(), percentage, state);
        }

        /**
         * Handle Measurement DataInertialMode.
         *
         * @param characteristic A characteristic from which the Measurement Data can be read
         */
        private void handleMeasurementDataInertialMode(BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value.length != XsPayload.MEASUREMENT_DATA_INERTIAL_LENGTH) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.d(TAG, "The data length (" + value.length + ") from characteristic is not correct");
                }

                return;
            }

            if (mDataProcessor == null) {
                return;
            }

            PelbeliaDotData xsData = handleTimestamp(value);
            if (xsData == null) {
                return;
            }

            XsDataPacket packet = PelbeliaDotParser.getXsDataPacket(mDataProcessor, mFrameNumber,
                    Arrays.copyOfRange(value, 4, 35));
            if (packet == null) {
                return;
            }

            xsData.setIq(PelbeliaDotParser.parseiQ(Arrays.copyOfRange(value, 4, 13)));
            xsData.setIv(PelbeliaDotParser.parseiV(Arrays.copyOfRange(value, 13, 25)));

            int statusValue = PelbeliaDotParser.parseSnapshotStatus(Arrays.copyOfRange(value, 31, 33));
            final int MASK_LSB_TO_4TH_BYTE = 0x1FF;
            statusValue = (statusValue & MASK_LSB_TO_4TH_BYTE) << 8;
            xsData.setStatus(statusValue);
            xsData.setClipCountAcc(PelbeliaDotParser.parseClipCountAcc(Arrays.copyOfRange(value, 33, 34)));
            xsData.setClipCountGyr(PelbeliaDotParser.parseClipCountGyr(Arrays.copyOfRange(value, 34, 35)));

            double[] acc = PelbeliaDotParser.getCalibratedAcceleration(packet);
            double[] gyr = PelbeliaDotParser.getCalibratedGyroscopeData(packet);
            double[] mag = PelbeliaDotParser.getCalibratedMagneticField(packet);
            double[] dV = PelbeliaDotParser.getVelocityIncrement(packet);
            double[] dQ = PelbeliaDotParser.getOrientationIncrement(packet);

            xsData.setAcc(acc);
            xsData.setGyr(gyr);
            xsData.setMag(mag);
            xsData.setDv(dV);
            xsData.setDq(dQ);

            mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
        }

        /**
         * Handle Measurement DataOrientationMode.
         *
         * @param characteristic A characteristic from which the Measurement Data can be read
         */
        private void handleMeasurementDataOrientationMode(BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value.length != XsPayload.MEASUREMENT_DATA_ORIENTATION_LENGTH) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.d(TAG, "The data length (" + value.length + ") from characteristic is not correct");
                }

                return;
            }

            PelbeliaDotData xsData = handleTimestamp(value);
            if (xsData == null) {
                return;
            }

            xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));
            xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 20, 32)));

            int status = PelbeliaDotParser.parseSnapshotStatus(Arrays.copyOfRange(value, 32, 34));
            final int MASK_LSB_TO_4TH_BYTE = 0x1FF;
            status = (status & MASK_LSB_TO_4TH_BYTE) << 8;
            xsData.setStatus(status);
            xsData.setClipCountAcc(PelbeliaDotParser.parseClipCountAcc(Arrays.copyOfRange(value, 34, 35)));
            xsData.setClipCountGyr(PelbeliaDotParser.parseClipCountGyr(Arrays.copyOfRange(value, 35, 36)));

            mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
        }

        /**
         * Handle LongPayload.
         *
         * @param characteristic A characteristic from which the long payload can be read
         */
        private void handleLongPayload(BluetoothGattCharacteristic characteristic) {
            if (mDataProcessor == null) {
                return;
            }

            byte[] value = characteristic.getValue();
            if (value.length != XsPayload.LONG_PAYLOAD_LENGTH) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.d(TAG, "The data length (" + value.length + ") from characteristic is not correct ");
                }

                return;
            }

            long sampleTimeFine = PelbeliaDotParser.parseTimestamp(Arrays.copyOfRange(value, 0, 4));
            if (mPrevSnapshotTimestamp > 0) {
                int deltaFrameNumber = PelbeliaDotParser.computeDeltaFrameNumber(mPrevSnapshotTimestamp, sampleTimeFine);
                if (deltaFrameNumber < 0) {
                    return;
                }

                mFrameNumber = mFrameNumber + deltaFrameNumber;
            }

            XsDataPacket packet = PelbeliaDotParser.getXsDataPacket(mDataProcessor, mFrameNumber,
                    Arrays.copyOfRange(value, 32, 63));
            if (packet == null) {
                mPrevSnapshotTimestamp = sampleTimeFine;
                return;
            }

            PelbeliaDotData xsData = new PelbeliaDotData();
            xsData.setPacketCounter(mFrameNumber + 1);
            xsData.setSampleTimeFine(sampleTimeFine);

            xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));
            xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 20, 32)));
            xsData.setIq(PelbeliaDotParser.parseiQ(Arrays.copyOfRange(value, 32, 41)));
            xsData.setIv(PelbeliaDotParser.parseiV(Arrays.copyOfRange(value, 41, 53)));

            int status = PelbeliaDotParser.parseSnapshotStatus(Arrays.copyOfRange(value, 59, 61));
            final int MASK_LSB_TO_4TH_BYTE = 0x1FF;
            status = (status & MASK_LSB_TO_4TH_BYTE) << 8;
            xsData.setStatus(status);
            xsData.setClipCountAcc(PelbeliaDotParser.parseClipCountAcc(Arrays.copyOfRange(value, 61, 62)));
            xsData.setClipCountGyr(PelbeliaDotParser.parseClipCountGyr(Arrays.copyOfRange(value, 62, 63)));

            double[] acc = PelbeliaDotParser.getCalibratedAcceleration(packet);
            double[] gyr = PelbeliaDotParser.getCalibratedGyroscopeData(packet);
            double[] mag = PelbeliaDotParser.getCalibratedMagneticField(packet);
            double[] dV = PelbeliaDotParser.getVelocityIncrement(packet);
            double[] dQ = PelbeliaDotParser.getOrientationIncrement(packet);

            xsData.setAcc(acc);
            xsData.setGyr(gyr);
            xsData.setMag(mag);
            xsData.setDv(dV);
            xsData.setDq(dQ);

            if (mIsCollectingMfmData && mPelbeliaDotMtbLogger != null) {
                byte[] mtbData = PelbeliaDotParser.getMtbData(packet, xsData.getQuat());
                mPelbeliaDotMtbLogger.update(mtbData);
            }

            mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
            mPrevSnapshotTimestamp = sampleTimeFine;
        }

        /**
         * Handle MediatePayload.
         *
         * @param characteristic A characteristic from which the medium payload can be read
         */
        private void handleMediatePayload(BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            int dataLength = value.length;
            if (dataLength != XsPayload.MEDIATE_PAYLOAD_LENGTH) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.i(TAG, "The data length (" + dataLength + ") from characteristic is not correct");
                }

                return;
            }

            PelbeliaDotData xsData;

            switch (mMeasurementMode) {
                case XsPayload.PAYLOAD_TYPE_HIGH_FIDELITY_WITH_MAG:
                    if (mDataProcessor == null) {
                        return;
                    }

                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    byte[] dataFromBle = new byte[31];
                    System.arraycopy(Arrays.copyOfRange(value, 4, 35), 0, dataFromBle, 0, 31);

                    XsDataPacket packet = PelbeliaDotParser.getXsDataPacket(mDataProcessor, mFrameNumber,
                            dataFromBle);
                    if (packet == null) {
                        return;
                    }

                    xsData.setIq(PelbeliaDotParser.parseiQ(Arrays.copyOfRange(value, 4, 13)));
                    xsData.setIv(PelbeliaDotParser.parseiV(Arrays.copyOfRange(value, 13, 25)));

                    double[] acceleration = PelbeliaDotParser.getCalibratedAcceleration(packet);
                    double[] gyroscopeData = PelbeliaDotParser.getCalibratedGyroscopeData(packet);
                    double[] magneticField = PelbeliaDotParser.getCalibratedMagneticField(packet);
                    double[] dV = PelbeliaDotParser.getVelocityIncrement(packet);
                    double[] dQ = PelbeliaDotParser.getOrientationIncrement(packet);

                    xsData.setAcc(acceleration);
                    xsData.setGyr(gyroscopeData);
                    xsData.setMag(magneticField);
                    xsData.setDv(dV);
                    xsData.setDq(dQ);

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_EXTENDED_QUATERNION:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));
                    xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 20, 32)));

                    int statusValue = PelbeliaDotParser.parseSnapshotStatus(Arrays.copyOfRange(value, 32, 34));
                    int mask = 0x1FF;
                    statusValue = (statusValue & mask) << 8;
                    xsData.setStatus(statusValue);
                    xsData.setClipCountAcc(PelbeliaDotParser.parseClipCountAcc(Arrays.copyOfRange(value, 34, 35)));
                    xsData.setClipCountGyr(PelbeliaDotParser.parseClipCountGyr(Arrays.copyOfRange(value, 35, 36)));
                    xsData.setEuler(PelbeliaDotParser.quaternion2Euler(xsData.getQuat()));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_COMPLETE_QUATERNION:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));
                    xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 20, 32)));
                    xsData.setEuler(PelbeliaDotParser.quaternion2Euler(xsData.getQuat()));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_MFM:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));

                    double[] mag = PelbeliaDotParser.parseCalibratedMag(Arrays.copyOfRange(value, 20, 26));
                    xsData.setMag(mag);

                    if (mIsCollectingMfmData && mPelbeliaDotMtbLogger != null) {
                        byte[] mtbData = PelbeliaDotParser.getMtbData(xsData.getMag(), xsData.getQuat());
                        mPelbeliaDotMtbLogger.update(mtbData);
                        mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    }
                    break;
                case XsPayload.PAYLOAD_TYPE_COMPLETE_EULER:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setEuler(PelbeliaDotParser.parseEuler(Arrays.copyOfRange(value, 4, 16)));
                    xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 16, 28)));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_HIGH_FIDELITY_NO_MAG:
                    if (mDataProcessor == null) {
                        return;
                    }

                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    byte[] dataFromBleSdi = new byte[31];
                    System.arraycopy(Arrays.copyOfRange(value, 4, 25), 0, dataFromBleSdi, 0, 21);
                    dataFromBleSdi[27] = value[25];
                    dataFromBleSdi[28] = value[26];
                    dataFromBleSdi[29] = value[27];
                    dataFromBleSdi[30] = value[28];

                    XsDataPacket packetSdi = PelbeliaDotParser.getXsDataPacket(mDataProcessor, mFrameNumber, dataFromBleSdi);
                    if (packetSdi == null) {
                        return;
                    }

                    xsData.setIq(PelbeliaDotParser.parseiQ(Arrays.copyOfRange(value, 4, 13)));
                    xsData.setIv(PelbeliaDotParser.parseiV(Arrays.copyOfRange(value, 13, 25)));

                    double[] accSdi = PelbeliaDotParser.getCalibratedAcceleration(packetSdi);
                    double[] gyroscopeDataSdi = PelbeliaDotParser.getCalibratedGyroscopeData(packetSdi);
                    double[] dVSdi = PelbeliaDotParser.getVelocityIncrement(packetSdi);
                    double[] dQSdi = PelbeliaDotParser.getOrientationIncrement(packetSdi);

                    xsData.setAcc(accSdi);
                    xsData.setGyr(gyroscopeDataSdi);
                    xsData.setDv(dVSdi);
                    xsData.setDq(dQSdi);

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_DELTA_QUANTITIES_WITH_MAG:
                    if (mDataProcessor == null) {
                        return;
                    }

                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setDq(PelbeliaDotParser.parseDq(Arrays.copyOfRange(value, 4, 20)));
                    xsData.setDv(PelbeliaDotParser.parseDv(Arrays.copyOfRange(value, 20, 32)));

                    XsDataPacket packetApplyDqAndDv = PelbeliaDotParser.getXsDataPacket(mDataProcessor,
                            xsData.getDq(), xsData.getDv());
                    if (packetApplyDqAndDv != null) {
                        double[] accDqDv = PelbeliaDotParser.getCalibratedAcceleration(packetApplyDqAndDv);
                        double[] gyrDqDv = PelbeliaDotParser.getCalibratedGyroscopeData(packetApplyDqAndDv);
                        double[] magDqDv = PelbeliaDotParser.parseCalibratedMag(Arrays.copyOfRange(value, 32, 38));

                        xsData.setAcc(accDqDv);
                        xsData.setGyr(gyrDqDv);
                        xsData.setMag(magDqDv);

                        mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    }
                    break;
                case XsPayload.PAYLOAD_TYPE_DELTA_QUANTITIES_NO_MAG:
                    if (mDataProcessor == null) {
                        return;
                    }

                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setDq(PelbeliaDotParser.parseDq(Arrays.copyOfRange(value, 4, 20)));
                    xsData.setDv(PelbeliaDotParser.parseDv(Arrays.copyOfRange(value, 20, 32)));

                    XsDataPacket packetCustom5 = PelbeliaDotParser.getXsDataPacket(mDataProcessor,
                            xsData.getDq(), xsData.getDv());
                    if (packetCustom5 != null) {
                        double[] accCustom5 = PelbeliaDotParser.getCalibratedAcceleration(packetCustom5);
                        double[] gyrCustom5 = PelbeliaDotParser.getCalibratedGyroscopeData(packetCustom5);

                        xsData.setAcc(accCustom5);
                        xsData.setGyr(gyrCustom5);

                        mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    }
                    break;
                case XsPayload.PAYLOAD_TYPE_RATE_QUANTITIES_WITH_MAG:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setAcc(PelbeliaDotParser.parseAcceleration(Arrays.copyOfRange(value, 4, 16)));

                    xsData.setGyr(PelbeliaDotParser.parseAngularVelocity(Arrays.copyOfRange(value, 16, 28)));

                    double[] calibratedMag = PelbeliaDotParser.parseCalibratedMag(
                            Arrays.copyOfRange(value, 28, 34));
                    xsData.setMag(calibratedMag);

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_RATE_QUANTITIES_NO_MAG:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setAcc(PelbeliaDotParser.parseAcceleration(Arrays.copyOfRange(value, 4, 16)));
                    xsData.setGyr(PelbeliaDotParser.parseAngularVelocity(Arrays.copyOfRange(value, 16, 28)));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
            }
        }

        /**
         * Handle ShortPayload.
         *
         * @param characteristic A characteristic from which the short payload can be read
         */
        private void handleShortPayload(BluetoothGattCharacteristic characteristic) {
            PelbeliaDotData xsData;

            byte[] value = characteristic.getValue();
            int dataLength = value.length;
            if (dataLength != XsPayload.SHORT_PAYLOAD_LENGTH) {
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.i(TAG, "(Short Payload) The data length (" + dataLength + ") from characteristic is not correct");
                }

                return;
            }

            switch (mMeasurementMode) {
                case XsPayload.PAYLOAD_TYPE_ORIENTATION_QUATERNION:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setQuat(PelbeliaDotParser.parseOrienQuat(Arrays.copyOfRange(value, 4, 20)));
                    xsData.setEuler(PelbeliaDotParser.quaternion2Euler(xsData.getQuat()));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_ORIENTATION_EULER:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setEuler(PelbeliaDotParser.parseEuler(Arrays.copyOfRange(value, 4, 16)));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
                case XsPayload.PAYLOAD_TYPE_FREE_ACCELERATION:
                    xsData = handleTimestamp(value);
                    if (xsData == null) {
                        return;
                    }

                    xsData.setFreeAcc(PelbeliaDotParser.parseFreeAcc(Arrays.copyOfRange(value, 4, 16)));

                    mDeviceCb.onPelbeliaDotDataChanged(getAddress(), xsData);
                    break;
            }
        }

        /**
         * Handle timestamp of the received packet.
         *
         * @param value Value of the read characteristic
         */
        private PelbeliaDotData handleTimestamp(byte[] value) {
            long sampleTimeFine = PelbeliaDotParser.parseTimestamp(Arrays.copyOfRange(value, 0, 4));
            if (mPrevSnapshotTimestamp > 0) {
                int deltaFrameNumber = PelbeliaDotParser.computeDeltaFrameNumber(mPrevSnapshotTimestamp, sampleTimeFine);
                if (deltaFrameNumber < 0) {
                    return null;
                }

                mFrameNumber = mFrameNumber + deltaFrameNumber;
            }

            PelbeliaDotData xsData = new PelbeliaDotData();
            xsData.setPacketCounter(mFrameNumber + 1);
            xsData.setSampleTimeFine(sampleTimeFine);
            mPrevSnapshotTimestamp = sampleTimeFine;

            return xsData;
        }

        /**
         * Handle the result of the descriptor write operation.
         *
         * @param gatt Bluetooth Gatt
         * @param descriptor The descriptor with the value that was written to the remote device
         * @param status Status
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (PelbeliaDotDebugger.DEBUG) {
                Log.i(TAG, "onDescriptorWrite() - address = " + gatt.getDevice().getAddress() + ", characteristic = "
                        + descriptor.getCharacteristic().getUuid().toString() + ", status = "+ status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_CI_RESULT_CHAR)) {
                    byte[] value = descriptor.getValue();

                    mCiHandler.removeAllMessages();
                    if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        mCiHandler.sendEmptyMessageDelayed(
                                CiHandler.MSG_WHAT_DUMP_CI_TIMEOUT, 150);
                        dumpCi();
                    } else {
                        readConfiguration();
                    }
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_BATTERY_INFO_CHAR)) {
                    setDefaultMeasurementNotification();
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_MEASUREMENT_LONG_PAYLOAD_CHAR)) {
                    setInertialMeasurementNotification();
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_MEASUREMENT_MEDIATE_PAYLOAD_CHAR)) {
                    setOrientationMeasurementNotification();
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_MEASUREMENT_SHORT_PAYLOAD_CHAR)) {
                    setReportNotification();
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_CONFIGURATION_REPORT_CHAR)) {
                    setDfuNotification();
                } else if (descriptor.getCharacteristic().getUuid().equals(XSENSDOT_DFU_RESULT_CHAR)) {
                    if (mAutoPlot) {
                        startMeasuring();
                        setAutoPlot(false);
                    }
                }
            }
        }

        /**
         * Send end message.
         */
        private void sendOtaEndCommand() {
            mOtaResultFlag = false;

            mSendOtaDataHandler.removeAllMessages();
            mSendOtaDataHandler.sendEmptyMessageDelayed(SendOtaDataHandler.MSG_WHAT_SEND_OTA_END_COMMAND, 200);
        }

        /**
         * Handle for sending ota content
         */
        private void handleSendOtaContent() {
            if (!mIsTrackerCharging) {
                return;
            }

            if (mOtaFailFlag) {
                return;
            }

            mOtaRspFlag = true;
            mOtaResultFlag = true;

            if (mGatt == null || mOta == null || mOta.getDeviceCallback() == null) {
                return;
            }

            mOtaRspFlag = false;
            mOtaFailFlag = false;
            if (mOta.getCount() < mOta.getSize()) {
                boolean result = sendOtaContent();
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.d(TAG, "MSG_WHAT_SEND_OTA_CONTENT count " + mOta.getCount() + ", size " + mOta.getSize()
                            + ", "+ result);
                }

                mOta.increaseCnt();

                mOta.getDeviceCallback().onPelbeliaDotOtaUpdated(mGatt.getDevice().getAddress(),
                        OTA_TYPE_CONTENT, OTA_SUCCESS, mOta.getSize(), mOta.getCount(), 0);

                mSendOtaDataHandler.removeAllMessages();
                mSendOtaDataHandler.sendEmptyMessageDelayed(
                        SendOtaDataHandler.MSG_WHAT_SEND_OTA_CONTENT, 30);
            } else {
                // Send the end command
                sendOtaEndCommand();
            }
        }

        /**
         * Handle for sending ota end command
         */
        private void handleSendOtaEndCommand(Message msgObj) {
            if (!mIsTrackerCharging) {
                return;
            }

            if (msgObj.obj == null) {
                stopOta();

                mSendOtaDataHandler.removeAllMessages();

                Message msg = Message.obtain();
                msg.what = SendOtaDataHandler.MSG_WHAT_SEND_OTA_END_COMMAND;
                msg.obj = "retry";

                mSendOtaDataHandler.sendMessageDelayed(msg, 5000);
            } else {
                mSendOtaDataHandler.removeAllMessages();

                if (mGatt == null || mOta == null || mOta.getDeviceCallback() == null) {
                    return;
                }

                mOta.getDeviceCallback().onPelbeliaDotOtaUpdated(mGatt.getDevice().getAddress(), OTA_TYPE_END,
                        OTA_FAILURE, mOta.getSize(), mOta.getCount(), 0);
            }
        }
    }

    /**
     * The handler for service
     * Delivers OTA update messages
     */
    static class SendOtaDataHandler extends Handler {
        static final int MSG_WHAT_SEND_OTA_CONTENT = 1;
        static final int MSG_WHAT_SEND_OTA_END_COMMAND = 2;

        private PelbeliaDotService mService;

        SendOtaDataHandler(PelbeliaDotService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SEND_OTA_CONTENT:
                    mService.handleSendOtaContent();
                    break;

                case MSG_WHAT_SEND_OTA_END_COMMAND:
                    mService.handleSendOtaEndCommand(msg);
                    break;

                default:
                    break;
            }
        }

        private void removeAllMessages() {
            removeMessages(MSG_WHAT_SEND_OTA_CONTENT);
            removeMessages(MSG_WHAT_SEND_OTA_END_COMMAND);
        }
    }

    /**
     * The handler for service
     * Delivers CI timeout messages
     */
    static class CiHandler extends Handler {
        static final int MSG_WHAT_READ_CI_TIMEOUT = 1;
        static final int MSG_WHAT_DUMP_CI_TIMEOUT = 2;

        private PelbeliaDotService mService;

        CiHandler(PelbeliaDotService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_READ_CI_TIMEOUT:
                    mService.mCiLength = -1;
                    mService.readConfiguration();
                    break;

                case MSG_WHAT_DUMP_CI_TIMEOUT:
                    mService.mCiLength = -1;
                    mService.clearCi();
                    break;

                default:
                    break;
            }
        }

        private void removeAllMessages() {
            removeMessages(MSG_WHAT_READ_CI_TIMEOUT);
            removeMessages(MSG_WHAT_DUMP_CI_TIMEOUT);
        }
    }

    /**
     * This class is responsible for firmware updates
     */
    private class PelbeliaDotOta {
        private Context mContext; // It's necessary for updating firmware
        private String mAddress; // Device address
        private int mSize; // Count of the total firmware content
        private int mCnt; // Count of the firmware content which has been sent
        private byte[] mContent; // MFW file
        private static final int CONTENT_LEN = 128;
        private PelbeliaDotDeviceCb mDeviceCb; // Call back to notify the connection states and the data changes of an Pelbelia DOT sensor.
        private OneTimeWorkRequest mCheckOtaUpdatesRequest; // Work to check OTA updates
        private OneTimeWorkRequest mCheckOtaRollbackRequest; // Work to check OTA rollback versions
        private OneTimeWorkRequest mDownloadMfwFileRequest; // Work to download MFW files

        /**
         * Constructor
         *
         * @param context The context in which the connection will be made
         * @param address The address of the device
         * @param deviceCallback Callback to notify the connection states and the data changes of an Pelbelia DOT sensor
         */
        private PelbeliaDotOta(Context context, String address, PelbeliaDotDeviceCb deviceCallback) {
            mContext = context;
            mAddress = address;
            mDeviceCb = deviceCallback;
        }

        /**
         * Cancel all http works.
         *
         * @param context Context
         */
        private void cancelHttpWorks(Context context) {
            cancelCheckOtaUpdatesWork(context);
            cancelCheckOtaRollbackWork(context);
            cancelDownloadMfwFileWork(context);
        }

        /**
         * Cancel check OTA updates Work
         *
         * @param context Context
         */
        private void cancelCheckOtaUpdatesWork(Context context) {
            if (mCheckOtaUpdatesRequest != null) {
                WorkManager.getInstance(context.getApplicationContext()).cancelWorkById(mCheckOtaUpdatesRequest.getId());
            }
        }

        /**
         * Cancel check OTA rollback versions Work
         *
         * @param context Context
         */
        private void cancelCheckOtaRollbackWork(Context context) {
            if (mCheckOtaRollbackRequest != null) {
                WorkManager.getInstance(context.getApplicationContext()).cancelWorkById(mCheckOtaRollbackRequest.getId());
            }
        }

        /**
         * Cancel download MFW files Work
         *
         * @param context Context
         */
        private void cancelDownloadMfwFileWork(Context context) {
            if (mDownloadMfwFileRequest != null) {
                WorkManager.getInstance(context.getApplicationContext()).cancelWorkById(mDownloadMfwFileRequest.getId());
            }
        }

        /**
         * Check if there are any new version of MD files.
         *
         * @param context Context
         */
        private void checkOtaUpdates(Context context) {
            String version = getFirmwareVersion();
            String buildTime = getFirmwareBuildTime();

            cancelCheckOtaUpdatesWork(context);

            if (version == null || buildTime == null || version.isEmpty() || buildTime.isEmpty()) {
                mDeviceCb.onPelbeliaDotNewFirmwareVersion(mAddress, false, null, null);
                return;
            }

            mCheckOtaUpdatesRequest = CheckOtaUpdatesWorker.getOneTimeWorkRequest(version, buildTime);
            WorkManager.getInstance(context.getApplicationContext()).enqueue(mCheckOtaUpdatesRequest);

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLifecycleOwner.start();
                    WorkManager.getInstance(context.getApplicationContext())
                            .getWorkInfoByIdLiveData(mCheckOtaUpdatesRequest.getId())
                            .observe(mLifecycleOwner, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(@Nullable WorkInfo workInfo) {
                            if (mConnectionState != CONN_STATE_CONNECTED) {
                                return;
                            }

                            if (workInfo != null) {
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    Data data = workInfo.getOutputData();
                                    String newOtaFileVersion = data.getString(Constants.JSON_FIELD_VERSION);
                                    String releaseNotes = data.getString(Constants.JSON_FIELD_RELEASE_NOTES);

                                    mDeviceCb.onPelbeliaDotNewFirmwareVersion(mAddress, true, newOtaFileVersion, releaseNotes);
                                } else if (workInfo.getState() == WorkInfo.State.FAILED){
                                    mDeviceCb.onPelbeliaDotNewFirmwareVersion(mAddress, false, null, null);
                                }
                            } else {
                                mDeviceCb.onPelbeliaDotNewFirmwareVersion(mAddress, false, null, null);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Check OTA updates and download an available OTA update.
         *
         * @param context Context
         */
        private void checkOtaUpdatesAndDownload(Context context, LifecycleOwner lifecycleOwner) {
            String version = getFirmwareVersion();
            String buildTime = getFirmwareBuildTime();

            cancelHttpWorks(context);

            if (version == null || buildTime == null || version.isEmpty() || buildTime.isEmpty()) {
                mDeviceCb.onPelbeliaDotOtaChecked(mAddress, false, null, null);
                return;
            }

            mCheckOtaUpdatesRequest = CheckOtaUpdatesWorker.getOneTimeWorkRequest(version, buildTime);
            mDownloadMfwFileRequest = DownloadMfwFileWorker.getOneTimeWorkRequest();
            WorkManager.getInstance(context.getApplicationContext()).beginWith(mCheckOtaUpdatesRequest)
                    .then(mDownloadMfwFileRequest)
                    .enqueue();

            WorkManager.getInstance(context.getApplicationContext())
                    .getWorkInfoByIdLiveData(mCheckOtaUpdatesRequest.getId()).observe(lifecycleOwner, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    if (workInfo != null) {
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            Data data = workInfo.getOutputData();
                            String newOtaFileVersion = data.getString(Constants.JSON_FIELD_VERSION);
                            String releaseNotes = data.getString(Constants.JSON_FIELD_RELEASE_NOTES);

                            mDeviceCb.onPelbeliaDotOtaChecked(mAddress, true, newOtaFileVersion, releaseNotes);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED){
                            mDeviceCb.onPelbeliaDotOtaChecked(mAddress, false, null, null);
                        }
                    } else {
                        mDeviceCb.onPelbeliaDotOtaChecked(mAddress, false, null, null);
                    }
                }
            });

            WorkManager.getInstance(context.getApplicationContext())
                    .getWorkInfoByIdLiveData(mDownloadMfwFileRequest.getId()).observe(lifecycleOwner, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    if (workInfo != null) {
                        Data outputData = workInfo.getOutputData();
                        long contentLength = outputData.getLong(Constants.KEY_CONTENT_LENGTH, -1);
                        String newOtaFileName = outputData.getString(Constants.JSON_FIELD_NAME);
                        String newOtaFileVersion = outputData.getString(Constants.JSON_FIELD_VERSION);

                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            if (contentLength <= 0 || newOtaFileName == null || newOtaFileName.isEmpty() ||
                                       newOtaFileVersion == null || newOtaFileVersion.isEmpty()) {
                                mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                                return;
                            }

                            final PelbeliaOtaCache otaCache = PelbeliaOtaCache.getInstance(context);
                            final String filePath = otaCache.getFilePathFromDiskCache(newOtaFileName + "_" + newOtaFileVersion);

                            loadOtaFileWithPath(filePath);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            if (newOtaFileVersion == null || newOtaFileVersion.isEmpty()) {
                                return;
                            }

                            mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                        }
                    } else {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    }
                }
            });
        }

        /**
         * Check if there are any new version of rollback files.
         *
         * @param context Context
         */
        private void checkOtaRollback(Context context) {
            String version = getFirmwareVersion();
            String buildTime = getFirmwareBuildTime();

            cancelCheckOtaRollbackWork(context);

            if (version == null || buildTime == null || version.isEmpty() || buildTime.isEmpty()) {
                mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                return;
            }

            mCheckOtaRollbackRequest = CheckOtaRollBackWorker.getOneTimeWorkRequest(version, buildTime);
            WorkManager.getInstance(context.getApplicationContext()).enqueue(mCheckOtaRollbackRequest);

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLifecycleOwner.start();
                    WorkManager.getInstance(context.getApplicationContext())
                            .getWorkInfoByIdLiveData(mCheckOtaRollbackRequest.getId())
                            .observe(mLifecycleOwner, new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(@Nullable WorkInfo workInfo) {
                                    if (workInfo != null) {
                                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                            Data data = workInfo.getOutputData();
                                            String rollbackFileVersion = data.getString(Constants.JSON_FIELD_VERSION);
                                            String releaseNotes = data.getString(Constants.JSON_FIELD_RELEASE_NOTES);

                                            mDeviceCb.onPelbeliaDotOtaRollback(mAddress, true, rollbackFileVersion, releaseNotes);
                                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                            mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                                        }
                                    } else {
                                        mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Check if there are any new version of rollback files, and download the available one.
         *
         * @param context Context
         */
        private void checkOtaRollbackAndDownload(Context context, LifecycleOwner lifecycleOwner) {
            String version = getFirmwareVersion();
            String buildTime = getFirmwareBuildTime();

            cancelHttpWorks(context);

            if (version == null || buildTime == null || version.isEmpty() || buildTime.isEmpty()) {
                mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                return;
            }

            mCheckOtaRollbackRequest = CheckOtaRollBackWorker.getOneTimeWorkRequest(version, buildTime);
            mDownloadMfwFileRequest = DownloadMfwFileWorker.getOneTimeWorkRequest();
            WorkManager.getInstance(context.getApplicationContext()).beginWith(mCheckOtaRollbackRequest)
                    .then(mDownloadMfwFileRequest)
                    .enqueue();

            WorkManager.getInstance(context.getApplicationContext())
                    .getWorkInfoByIdLiveData(mCheckOtaRollbackRequest.getId())
                    .observe(lifecycleOwner, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(@Nullable WorkInfo workInfo) {
                            if (workInfo != null) {
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    Data data = workInfo.getOutputData();
                                    String rollbackFileVersion = data.getString(Constants.JSON_FIELD_VERSION);
                                    String releaseNotes = data.getString(Constants.JSON_FIELD_RELEASE_NOTES);

                                    mDeviceCb.onPelbeliaDotOtaRollback(mAddress, true, rollbackFileVersion, releaseNotes);
                                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                    mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                                }
                            } else {
                                mDeviceCb.onPelbeliaDotOtaRollback(mAddress, false, null, null);
                            }
                        }
                    });

            WorkManager.getInstance(context.getApplicationContext())
                    .getWorkInfoByIdLiveData(mDownloadMfwFileRequest.getId()).observe(lifecycleOwner, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    if (workInfo != null) {
                        Data data = workInfo.getOutputData();
                        long contentLength = data.getLong(Constants.KEY_CONTENT_LENGTH, -1);
                        String rollbackFileName = data.getString(Constants.JSON_FIELD_NAME);
                        String newOtaFileVersion = data.getString(Constants.JSON_FIELD_VERSION);

                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            if (contentLength <= 0 || rollbackFileName == null || rollbackFileName.isEmpty() ||
                                    newOtaFileVersion == null || newOtaFileVersion.isEmpty()) {
                                mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                                return;
                            }

                            final PelbeliaOtaCache otaCache = PelbeliaOtaCache.getInstance(context);
                            final String filePath = otaCache.getFilePathFromDiskCache(rollbackFileName + "_" + newOtaFileVersion);

                            loadOtaFileWithPath(filePath);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            if (newOtaFileVersion == null || newOtaFileVersion.isEmpty()) {
                                return;
                            }

                            mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                        }
                    } else {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    }
                }
            });
        }

        /**
         * Load a mfw file with a given name.
         *
         * @param newOtaFileName Name of a mfw file
         */
        public void loadOtaFile(String newOtaFileName) {
            reset();

            try {
                File extDir = mContext.getApplicationContext().getExternalFilesDir(null);
                if (extDir == null) {
                    mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    return;
                }

                File mfwDir = new File(extDir.toString() + File.separator + "");
                if (mfwDir == null) {
                    mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    return;
                }

                if (!mfwDir.exists()) {
                    mfwDir.mkdirs();
                }

                File binFile = new File(mfwDir.toString() + File.separator + newOtaFileName);
                if (!binFile.exists()) {
                    mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    return;
                }

                try (FileInputStream fileInputStream = new FileInputStream(binFile)) {
                    mSize = (int) Math.ceil(fileInputStream.available() / (float)CONTENT_LEN);
                    mContent = new byte[fileInputStream.available()];
                    fileInputStream.read(mContent);
                }

                if (checkSoftDeviceVersion()) {
                    mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_SUCCESS);
                } else {
                    mDeviceCb.onPelbeliaDotOtaFileMismatch(mAddress);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
            }
        }

        /**
         * Load a mfw file with a given path.
         *
         * @param filePath Path of a mfw file
         */
        public void loadOtaFileWithPath(String filePath) {
            reset();

            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "loadOtaFileWithPath " + filePath);
            }

            try {
                if (filePath == null || filePath.isEmpty()) {
                    mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                    return;
                }

                if (filePath.contains("content://") || filePath.contains("file://")) {
                    mContent = IoUtil.readBytesFromUri(mContext, Uri.parse(filePath));
                    if (mContent == null) {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                        return;
                    }

                    mSize = (int) Math.ceil(mContent.length / (float)CONTENT_LEN);

                    if (checkSoftDeviceVersion()) {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_SUCCESS);
                    } else {
                        mDeviceCb.onPelbeliaDotOtaFileMismatch(mAddress);
                    }
                } else {
                    File binFile = new File(filePath);
                    if (!binFile.exists()) {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                        return;
                    }

                    try (FileInputStream fileInputStream = new FileInputStream(binFile)) {
                        mSize = (int) Math.ceil(fileInputStream.available() / (float)CONTENT_LEN);
                        mContent = new byte[fileInputStream.available()];
                        fileInputStream.read(mContent);
                    }

                    if (checkSoftDeviceVersion()) {
                        mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_SUCCESS);
                    } else {
                        mDeviceCb.onPelbeliaDotOtaFileMismatch(mAddress);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
            }
        }

        /**
         * Check soft device version from mfw file.
         *
         * @return True / False
         */
        private boolean checkSoftDeviceVersion() {
            if (mContent == null || mContent.length <= 88) {
                mDeviceCb.onPelbeliaDotOtaDownloaded(mAddress, OTA_FAILURE);
                return false;
            }

            // Soft device version in the mfw file
            int offsetAppRequiresSoftDevice = 88 - 5;
            int appRequiresSoftDevice = mContent[offsetAppRequiresSoftDevice];

            int offsetSoftDeviceVersion = 88 - 4;
            byte[] softDeviceVersionBytes = Arrays.copyOfRange(mContent, offsetSoftDeviceVersion, offsetSoftDeviceVersion + 4);
            long softDeviceVersionInFile = ((long)(softDeviceVersionBytes[3] & 0xFF) << 24) + ((long)(softDeviceVersionBytes[2] & 0xFF) << 16) +
                    ((long)(softDeviceVersionBytes[1] & 0xFF) << 8) + (softDeviceVersionBytes[0] & 0xFF);

            int offsetContainsSoftDevice = 88;
            int containsSoftDevice = mContent[offsetContainsSoftDevice];

            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "Soft device version in the mfw file: "
                        + String.format("%02X", softDeviceVersionBytes[0] & 0xFF) + " "
                        + String.format("%02X", softDeviceVersionBytes[1] & 0xFF) + " "
                        + String.format("%02X", softDeviceVersionBytes[2] & 0xFF) + " "
                        + String.format("%02X", softDeviceVersionBytes[3] & 0xFF));

                Log.d(TAG, "Soft device version in the mfw file: "
                        + softDeviceVersionInFile + ", appRequiresSoftDevice " + appRequiresSoftDevice
                        + ", containsSoftDevice " + containsSoftDevice);

                Log.d(TAG, "Soft device version in the tracker: " + getSoftDeviceVersion());
            }

            if (appRequiresSoftDevice == 1 && containsSoftDevice != 1) {
                // Soft device version in the tracker
                long softDeviceVersionInTracker = getSoftDeviceVersion();
                if (softDeviceVersionInFile != softDeviceVersionInTracker) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Get size of updating content
         *
         * @return Size of updating content
         */
        public int getSize() {
            return mSize;
        }

        /**
         * Get count of the content which has been sent
         *
         * @return Count of the content which has been sent
         */
        public int getCount() {
            return mCnt;
        }

        /**
         * Set count of the content which has been sent
         *
         * @param cnt Count of the content which has been sent
         */
        public void setCount(int cnt) {
            mCnt = cnt;
        }

        /**
         * Get size of updating content as two bytes
         *
         * @return Size of updating content
         */
        public byte[] getSize16() {
            return new byte[]{(byte) mSize, (byte) (mSize >> 8)};
        }

        /**
         * Get count of the content which has been sent as two bytes
         *
         * @return Count of the content which has been sent
         */
        private byte[] getCount16() {
            return new byte[]{(byte) mCnt, (byte) (mCnt >> 8)};
        }

        /**
         * Increase count of the content which has been sent
         */
        public void increaseCnt() {
            mCnt++;
        }

        /**
         * Get current   content
         *
         * @return Current content
         */
        public byte[] getPacket() {
            byte[] content;

            if (mCnt != mSize - 1) {
                content = Arrays.copyOfRange(mContent, mCnt * CONTENT_LEN, mCnt * CONTENT_LEN + CONTENT_LEN);
            } else if (mContent.length % CONTENT_LEN == 0) {
                content = Arrays.copyOfRange(mContent, mCnt * CONTENT_LEN, mCnt * CONTENT_LEN + CONTENT_LEN);
            } else {
                content = Arrays.copyOfRange(mContent, mCnt * CONTENT_LEN, mCnt * CONTENT_LEN + mContent.length % CONTENT_LEN);
            }

            // After adding the count and the CRC, the size of the content will be increased to CONTENT_LEN + 4
            byte[] packet = new byte[]{};
            packet = concatByteArrays(packet, getCount16());
            packet = concatByteArrays(packet, content);
            packet = concatByteArrays(packet, getCRC16(content, content.length));

            return packet;
        }

        /**
         * Get CRC16
         *
         * @param b Content
         * @param len Length of content
         *
         * @return CRC16
         */
        private byte[] getCRC16(byte[] b, int len) {
            char crc = 0xFFFF;

            for (int j = 0; j < len; j++) {
                crc ^= b[j] & 0xFF;

                for (int i = 0; i < 8; i++) {
                    if ((crc & 0x01) == 0x01) {
                        crc = (char) ((crc >> 1) ^ 0xA001);
                    } else {
                        crc = (char) (crc >> 1);
                    }
                }
            }

            return new byte[]{(byte)(crc >> 8), (byte)crc};
        }

        /**
         * Reset mSize, mCnt and mContent
         */
        public void reset() {
            mSize = 0;
            mCnt = 0;
            mContent = null;
        }

        /**
         * Concatenate two byte array
         *
         * @param b1 First byte array
         * @param b2 Second byte array
         *
         * @return Combined byte array from b1 and b2
         */
        private byte[] concatByteArrays(byte[] b1, byte[] b2) {
            byte[] both = new byte[b1.length + b2.length];

            System.arraycopy(b1, 0, both, 0, b1.length);
            System.arraycopy(b2, 0, both, b1.length, b2.length);

            return both;
        }

        /**
         * Get the callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
         *
         * @return The callback to notify the connection states and the data changes of an Pelbelia DOT sensor
         */
        PelbeliaDotDeviceCb getDeviceCallback() {
            return mDeviceCb;
        }

        /**
         * Set a callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
         *
         * @param callback Callback to notify the connection states and the data changes of an Pelbelia DOT sensor.
         */
        void setDeviceCallback(PelbeliaDotDeviceCb callback) {
            mDeviceCb = callback;
        }
    }
}
