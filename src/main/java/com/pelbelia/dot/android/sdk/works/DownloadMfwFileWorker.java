/*
 * Fetches a firmware file named by input name and version, either from PelbeliaOtaCache or from
 * the OTA server's download path. The worker takes no input of its own. Its request uses an
 * overwriting merger, so name and version arrive from the outputs of the work it is chained after,
 * such as the two OTA check workers, which publish them under the same keys. A fresh download is
 * stored in the cache under "name_version". Every outcome reports name, version and, on success,
 * the byte length for the next step.
 */
package com.pelbelia.dot.android.sdk.works;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OverwritingInputMerger;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelbelia.dot.android.sdk.utils.IoUtil;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger;
import com.pelbelia.dot.android.sdk.utils.PelbeliaOtaCache;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The worker to download the mfw file from the OTA server.
 */
public class DownloadMfwFileWorker extends Worker {
    private static final String TAG = DownloadMfwFileWorker.class.getSimpleName();


    public DownloadMfwFileWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
    ) {
        super(context, workerParams);
    }

    /**
     * Downloads the mfw file, or takes it from the disk cache when it is already there.
     *
     * @return Returns the result of the work.
     * It is used to notify WorkManager whether the task is successful or not
     * and, if failed, whether to retry the request.
     */
    @NonNull
    @Override
    public Result doWork() {
        // These values are the merged outputs of prerequisite work, read under
        // Constants.JSON_FIELD_NAME and JSON_FIELD_VERSION.
        String name = getInputData().getString(Constants.JSON_FIELD_NAME);
        String version = getInputData().getString(Constants.JSON_FIELD_VERSION);
        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "name " + name);
            Log.d(TAG, "version " + version);
        }
        // Without both values there is nothing to look up, so the work fails at once without
        // touching the cache or the network.
        if (name == null || version == null || name.isEmpty() || version.isEmpty()) {
            return Result.failure();
        }

        PelbeliaOtaCache cache = PelbeliaOtaCache.getInstance(getApplicationContext());
        // The cache key joins name and version with an underscore, so name "fw" and version "1.2"
        // look up "fw_1.2". A new version therefore never reuses an older file.
        String filePath = cache.getFilePathFromDiskCache(name + "_" + version);
        if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "--- Get cache file " + filePath);
        // On a cache hit the reported length is File.length(), which is 0 if the path no longer
        // exists on disk.
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            long fileLength = file.length();

            Data output = new Data.Builder()
                    .putLong(Constants.KEY_CONTENT_LENGTH, fileLength)
                    .putString(Constants.JSON_FIELD_NAME, name)
                    .putString(Constants.JSON_FIELD_VERSION, version)
                    .build();
            return Result.success(output);
        }

        HttpURLConnection urlConnection = null;
        try {
            // Only the name goes into the URL, so name "fw" requests host + "/ota/fw". The version
            // serves only as part of the cache key.
            URL url = new URL(OtaServerHostUri.getHostUri()
                    + Constants.URL_DOWNLOAD_MFW_FILE
                    + name);

            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "--- Request " + url.getPath());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connect and read timeouts are 15 s and 30 s. A timeout is an IOException and takes
            // the failure branch.
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.connect();

            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "Response code " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The server's declared length is only logged. The reported length comes from the
                // bytes actually read.
                int contentLength = urlConnection.getContentLength();
                if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "Response contentLength " + contentLength);

                byte[] readBody = IoUtil.readBody(urlConnection);
                // A null body counts as zero bytes.
                int fileLength = readBody == null ? 0 : readBody.length;

                if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "--- Response read fileLength " + fileLength);

                // Empty bodies are not cached, yet the work still succeeds with content_length 0,
                // so callers must check the length.
                if (fileLength != 0) {
                    cache.addFileToCache(name + "_" + version, readBody);
                }

                Data output = new Data.Builder()
                        .putLong(Constants.KEY_CONTENT_LENGTH, fileLength)
                        .putString(Constants.JSON_FIELD_NAME, name)
                        .putString(Constants.JSON_FIELD_VERSION, version)
                        .build();
                return Result.success(output);
            } else {
                // Any status other than 200 is retried by WorkManager.
                return Result.retry();
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Even on failure the output keeps name and version, so whoever observes the work can
            // tell which file failed.
            Data output = new Data.Builder()
                    .putString(Constants.JSON_FIELD_NAME, name)
                    .putString(Constants.JSON_FIELD_VERSION, version)
                    .build();
            return Result.failure(output);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * OverwritingInputMerger merges all prerequisite outputs into one input, and when two
     * prerequisites set the same key, one value replaces the other.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest() {
        return new OneTimeWorkRequest.Builder(DownloadMfwFileWorker.class)
                .setInputMerger(OverwritingInputMerger.class)
                .build();
    }
}
