/*
 * Runs a magnetic field mapping on an MTB file in the background using the native XsMfm library,
 * loaded when the class is first used. doWork passes the file path from its input to process.
 * process builds an XsMfm, registers a CallbackHandler, loads the file and starts processing the
 * first device found. It then polls the handler until the native side reports completion or
 * WorkManager stops the work. The native result value is translated into an MfmResult code, plus
 * the written output file's bytes for acceptable or good results.
 */
package com.pelbelia.dot.android.sdk.works;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelbelia.dot.android.sdk.models.MfmResult;
import com.pelbelia.dot.android.sdk.utils.IoUtil;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger;
import com.pelbelia.magfieldmapper.XsDeviceId;
import com.pelbelia.magfieldmapper.XsDeviceIdArray;
import com.pelbelia.magfieldmapper.XsMfm;
import com.pelbelia.magfieldmapper.XsMfmCallback;
import com.pelbelia.magfieldmapper.XsMfmResultValue;
import com.pelbelia.magfieldmapper.XsString;

import java.io.File;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;

public class MfmProcessWorker extends Worker {
    static {
        // The native library loads once, during class initialisation. If it cannot be found, the
        // class fails to initialise, and no worker of this type can run.
        System.loadLibrary("magfieldmapper_java64");
    }

    private static final String TAG = MfmProcessWorker.class.getSimpleName();

    /**
     * Key shared by getInputData, which writes it, and doWork, which reads it.
     */
    private static final String KEY_MTB_INPUT_FILE_PATH = "mtbFilePath";


    public MfmProcessWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
    ) {
        super(context, workerParams);
    }

    /**
     * Runs the magnetic field mapping on the MTB file given in the input data.
     *
     * @return Returns the result of the work.
     * It is used to notify WorkManager whether the task is successful or not
     * and, if failed, whether to retry the request.
     */
    @NonNull
    @Override
    public Result doWork() {
        String mtbFilePath = getInputData().getString(KEY_MTB_INPUT_FILE_PATH);

        return process(this, mtbFilePath);
    }

    @Override
    public void onStopped() {
        // Only logs. The running mapping is halted by the isStopped polling inside process, not
        // here.
        super.onStopped();
        if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "onStopped");
    }

    /**
     * Starts the file load using XsMfm instance. When finish, returns a list of ids that were
     * loaded
     *
     * @param pathMtbFile  The file path with MTB extension.
     * @param mfm          The XsMfm instance.
     * @param callbackHandler The callback handler.
     * @return A list of ids that were loaded, if any
     */
    private static XsDeviceIdArray loadInputFile(String pathMtbFile, XsMfm mfm, CallbackHandler callbackHandler) {
        // Load errors are printed and swallowed, so a failed load shows up only as an empty
        // idsLoaded. The first loaded id goes to the handler so onMfmDone can match its result to
        // that device.
        XsString inputFileName = new XsString(pathMtbFile);
        XsDeviceIdArray idsGiven = new XsDeviceIdArray();
        XsDeviceIdArray idsLoaded = new XsDeviceIdArray();
        try {
            mfm.loadInputFile(inputFileName, idsGiven, idsLoaded);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!idsLoaded.empty())
            callbackHandler.setDevId(idsLoaded.at(0));
        return idsLoaded;
    }

    /**
     * Starts the XsMfm instance.
     *
     * @param mtbFileName the MTB file to process
     * @return a set {@link ListenableWorker.Result} containing some data about the process
     */
    private static ListenableWorker.Result process(MfmProcessWorker worker, String mtbFileName) {
        // Each early exit after a load or a completed run calls reset and then destruct on this
        // instance before returning.
        XsMfm mfm = XsMfm.construct();

        CallbackHandler callbackHandler = new CallbackHandler();
        mfm.addCallbackHandler(callbackHandler);

        File mtbFile = new File(mtbFileName);
        // A missing file skips all processing and reaches the generic failure at the end.
        if (mtbFile.exists()) {
            XsDeviceIdArray idsLoaded = loadInputFile(mtbFile.toString(), mfm, callbackHandler);
            if (idsLoaded.empty()) {
                if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "deviceIds  empty true");
                mfm.reset();
                mfm.destruct();
                return Result.failure();
            }

            // Only the first loaded device is processed, and the same id is later used to write
            // the result file.
            XsDeviceId firstIdFound = idsLoaded.at(0);
            boolean startedProcessing = mfm.startProcessing(firstIdFound);

            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "XsDeviceId " + firstIdFound
                    + ", startedProcessing " + startedProcessing
            );

            // If processing does not start, control falls through to the plain failure without an
            // MfmResult code.
            if (startedProcessing) {
                // wait until callback isMfmDone was called...
                while (!callbackHandler.isMfmDone()) {
                    // Polls every 10 ms, because completion is signalled only through the
                    // handler's atomic flag, set from the native callback.
                    SystemClock.sleep(10);

                    if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "isMfmDone "
                            + callbackHandler.isMfmDone()
                            + ", isStopped "
                            + worker.isStopped()
                    );

                    // Stop the task
                    if (worker.isStopped()) {
                        mfm.reset();
                        mfm.destruct();
                        return Result.failure();
                    }
                }

                // The value stays MRV_Processing when the completion callback named a different
                // device than the one tracked.
                XsMfmResultValue result = callbackHandler.result();

                if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "result " + result);

                // result processing
                if (result == XsMfmResultValue.MRV_Failed) {
                    mfm.reset();
                    mfm.destruct();
                    return createFailureResult(MfmResult.FAILED);
                } else {
                    byte[] binOutData = null;
                    if (result == XsMfmResultValue.MRV_Acceptable || result == XsMfmResultValue.MRV_Good) {
                        // The output file sits beside the input with ".mtb" replaced, so
                        // /data/run.mtb writes /data/run_output.bin.
                        File binOut = new File(
                                mtbFile.getParent(),
                                mtbFile.getName().replace(".mtb", "_output.bin")
                        );
                        boolean writeStatus = mfm.writeResultToFile(
                                firstIdFound,
                                new XsString(binOut.toString())
                        );

                        // Either a failed native write or an unreadable file leaves binOutData
                        // null, which is reported as FAILED.
                        binOutData = writeStatus ? IoUtil.loadSmallFile(binOut) : null;
                        if (binOutData == null) {
                            mfm.reset();
                            mfm.destruct();
                            return createFailureResult(MfmResult.FAILED);
                        }
                    }

                    // The native instance is released before the result is built, since binOutData
                    // already holds the bytes in memory.
                    mfm.reset();
                    mfm.destruct();

                    if (result == XsMfmResultValue.MRV_Acceptable) {
                        return createSuccessResult(MfmResult.ACCEPTABLE, binOutData);
                    }

                    if (result == XsMfmResultValue.MRV_Good) {
                        return createSuccessResult(MfmResult.GOOD, binOutData);
                    }

                    // Reached when the completion flag is set but no matching result was recorded,
                    // which is reported as NOT_AVAILABLE.
                    if (result == XsMfmResultValue.MRV_Processing) {
                        return createFailureResult(MfmResult.NOT_AVAILABLE);
                    }

                    if (result == XsMfmResultValue.MRV_Bad) {
                        return createFailureResult(MfmResult.BAD);
                    }
                }
            }
        }

        // Also reached when the result is none of the five values checked above.
        return Result.failure();
    }

    /**
     * Creates an {@link ListenableWorker.Result} containing the MRV Acceptable or Good result and the output data in bytes
     *
     * @param mfmResultValue the {@link MfmResult} code of the {@link XsMfmResultValue}
     * @param outputBin      a byte[] containing the mapping result
     * @return an {@link Result} if MRV was Acceptable or Good
     */
    private static ListenableWorker.Result createSuccessResult(int mfmResultValue, byte[] outputBin) {
        // WorkManager limits the serialized size of Data to Data.MAX_DATA_BYTES, and build throws
        // if the output bytes push it past that limit.
        Data output = new Data.Builder()
                .putInt(Constants.KEY_MFM_RESULT, mfmResultValue)
                .putByteArray(Constants.KEY_MFM_RESULT_DATA, outputBin)
                .build();
        return Result.success(output);
    }

    /**
     * Creates a failed {@link Result} containing the given MRV result
     *
     * @param mfmResultValue the {@link MfmResult} code of the {@link XsMfmResultValue}
     * @return an {@link ListenableWorker.Result} if the mapping did not succeed
     */
    private static ListenableWorker.Result createFailureResult(int mfmResultValue) {
        // Failure output carries only the code, with no mapping bytes.
        Data output = new Data.Builder()
                .putInt(Constants.KEY_MFM_RESULT, mfmResultValue)
                .build();
        return Result.failure(output);
    }

    public static OneTimeWorkRequest getOneTimeWorkRequest(String mtbFilePath) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MfmProcessWorker.class)
                .setInputData(getInputData(mtbFilePath));

        return builder.build();
    }

    /**
     * Creates the input data holding the MTB file path
     *
     * @param inputData the MTB file path to use
     * @return data containing the input data
     */
    private static Data getInputData(String inputData) {
        return new Data.Builder()
                .putString(KEY_MTB_INPUT_FILE_PATH, inputData)
                .build();
    }

    /**
     * Receives native callbacks on a thread other than the worker's. onMfmDone writes result
     * before setting mfmDone, so after the worker reads true from the atomic flag, it sees that
     * result.
     */
    private static class CallbackHandler extends XsMfmCallback {

        /**
         * The id starts as 0 until setDevId or onScanDone replaces it.
         */
        private XsDeviceId devId = new XsDeviceId(BigInteger.valueOf(0));
        private XsMfmResultValue result = XsMfmResultValue.MRV_Processing;
        private boolean hasDevice = false;
        private AtomicBoolean mfmDone = new AtomicBoolean(false);
        private AtomicBoolean scanDone = new AtomicBoolean(false);

        void setDevId(XsDeviceId devId) {
            this.devId = devId;
        }

        boolean isMfmDone() {
            return mfmDone.get();
        }

        XsMfmResultValue result() {
            return result;
        }

        @Override
        protected void onScanDone(XsDeviceIdArray ids) {
            // A scan that finds devices makes the first of them the tracked device.
            if (ids.size() > 0) {
                devId = ids.at(0);
                hasDevice = true;
            }
            scanDone.set(true);
        }

        @Override
        protected void onMfmDone(XsDeviceId dev, XsMfmResultValue resValue) {
            // Ids are compared through their toInt values with equals, so a result for another
            // device is ignored. mfmDone is still set, which ends the polling with result left at
            // MRV_Processing.
            if (dev.toInt().equals(devId.toInt())) {
                result = resValue;
            }
            mfmDone.set(true);
        }
    }
}
