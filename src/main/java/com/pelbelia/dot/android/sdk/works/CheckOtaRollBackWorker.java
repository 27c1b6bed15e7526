/*
 * Queries the OTA server for rollback firmware matching a given firmware version and build time,
 * and hands the result back to WorkManager. The static getOneTimeWorkRequest packs the two strings
 * into input Data under private keys, and doWork reads them back, builds the request URL from the
 * host held in OtaServerHostUri, and parses a nested JSON reply. On success the name, version and
 * release notes are published under the Constants JSON field keys. DownloadMfwFileWorker reads
 * name and version under those same keys.
 */
package com.pelbelia.dot.android.sdk.works;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelbelia.dot.android.sdk.utils.IoUtil;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOtaRollBackWorker extends Worker {
    private static final String TAG = CheckOtaRollBackWorker.class.getSimpleName();

    /**
     * These keys are written by getInputData and read by doWork, so both sides must use the same
     * strings.
     */
    private static final String KEY_FIRMWARE_VERSION = "firmwareVersion";
    private static final String KEY_FIRMWARE_BUILD_TIME = "firmwareBuildTime";

    public CheckOtaRollBackWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
    ) {
        super(context, workerParams);
    }

    /**
     * Asks the OTA server for the rollback firmware of the given version and build time.
     *
     * @return Returns the result of the work.
     * It is used to notify WorkManager whether the task is successful or not
     * and, if failed, whether to retry the request.
     */
    @NonNull
    @Override
    public Result doWork() {
        // Either value is null when the request was built without it, and string concatenation
        // then puts the text "null" into the URL path.
        String firmwareVersion = getInputData().getString(KEY_FIRMWARE_VERSION);
        String firmwareBuildTime = getInputData().getString(KEY_FIRMWARE_BUILD_TIME);

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(OtaServerHostUri.getHostUri()
                    + Constants.URL_OTA_ROLLBACK
                    + firmwareVersion + "/" + firmwareBuildTime);

            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "--- Request " + url.getPath());

            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request when it has not been sent yet, and later calls
            // return the same code, so this debug log does not cause a second request.
            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "Response code " + urlConnection.getResponseCode());
            // Any status other than 200 asks WorkManager to run the work again later. Parsing
            // errors end the work for good.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String responseBody = new String(IoUtil.getResponseBody(urlConnection));

                if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "--- Response " + responseBody);

                // The expected body nests the fields twice, as
                // {"data":{"data":{"name":…,"version":…,"release_notes":…}}}, and any missing key
                // throws JSONException.
                JSONObject json = new JSONObject(responseBody);
                JSONObject jsonData = json.getJSONObject(Constants.JSON_FIELD_DATA);
                JSONObject jsonDataData = jsonData.getJSONObject(Constants.JSON_FIELD_DATA);
                String name = jsonDataData.getString(Constants.JSON_FIELD_NAME);
                String version = jsonDataData.getString(Constants.JSON_FIELD_VERSION);
                String releaseNotes = jsonDataData.getString(Constants.JSON_FIELD_RELEASE_NOTES);

                Data output = new Data.Builder()
                        .putString(Constants.JSON_FIELD_NAME, name)
                        .putString(Constants.JSON_FIELD_VERSION, version)
                        .putString(Constants.JSON_FIELD_RELEASE_NOTES, releaseNotes)
                        .build();
                return Result.success(output);
            } else {
                return Result.retry();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return Result.failure();
        } finally {
            // The finally block runs on every return path, including success and retry, so the
            // connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Creates the OneTimeWorkRequest for this worker.
     *
     * @return {@link OneTimeWorkRequest}
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(String firmwareVersion, String firmwareBuildTime) {
        // Only input data is set, so WorkManager's default constraints and backoff apply to the
        // retry path.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CheckOtaRollBackWorker.class)
                .setInputData(getInputData(firmwareVersion, firmwareBuildTime));

        return builder.build();
    }

    /**
     * Creates the input data bundle which includes the firmware version, the firmware build time.
     *
     * @return Data which contains the firmware version and build time.
     */
    private static Data getInputData(String firmwareVersion, String firmwareBuildTime) {
        return new Data.Builder()
                .putString(KEY_FIRMWARE_VERSION, firmwareVersion)
                .putString(KEY_FIRMWARE_BUILD_TIME, firmwareBuildTime)
                .build();
    }
}
