/*
 * Tests the OTA firmware cache at three levels. PelbeliaOtaCache stores files, and PelbeliaDotSdk
 * counts and clears them. DownloadMfwFileWorker answers from that cache without reaching a server.
 * DiskLruCache drops its least recently used entry once its byte limit is passed. setUp clears the
 * cache, so every test starts from an empty one.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbelia.dot.android.sdk.PelbeliaDotSdk;
import com.pelbelia.dot.android.sdk.host.HostWorkManager;
import com.pelbelia.dot.android.sdk.works.Constants;
import com.pelbelia.dot.android.sdk.works.DownloadMfwFileWorker;
import com.pelbelia.dot.android.sdk.works.OtaServerHostUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaOtaCacheTest {
    private Context mContext;
    private PelbeliaOtaCache mCache;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // The cache is a singleton that outlives each test's app in this JVM: start it empty.
        mCache = PelbeliaOtaCache.getInstance(mContext);
        PelbeliaDotSdk.clearCache(mContext);
    }

    @Test
    public void storesFilesCountsThemAndClears() throws Exception {
        // Keys join the file name and version with "_"; the worker test below finds its entry from
        // name "PelbeliaDot_2.1.0.mfw" and version "2.1.0" joined this way.
        mCache.addFileToCache("PelbeliaDot_2.1.0.mfw_2.1.0", new byte[] {1, 2, 3});
        mCache.addFileToCache("PelbeliaDot_2.2.0.mfw_2.2.0", new byte[] {4, 5});
        // The count is of entries, not bytes: 3 + 2 bytes give 2.
        assertEquals(2, PelbeliaDotSdk.getCacheSize(mContext));
        // The path names a real file on disk whose content is the stored bytes.
        String path = mCache.getFilePathFromDiskCache("PelbeliaDot_2.1.0.mfw_2.1.0");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path).toPath()));

        PelbeliaDotSdk.clearCache(mContext);
        assertEquals(0, PelbeliaDotSdk.getCacheSize(mContext));
        assertNull(mCache.getFilePathFromDiskCache("PelbeliaDot_2.1.0.mfw_2.1.0"));
        // Clearing deletes the file itself as well as the entry, so a path kept from before no
        // longer exists.
        assertFalse(new File(path).exists());
    }

    @Test
    public void downloadWorkerAnswersFromCacheWithoutServer() throws Exception {
        // With nothing on loopback port 1, a worker that went to the network would fail, so
        // success proves the cached bytes were used.
        OtaServerHostUri.setHostUri("http://127.0.0.1:1"); // nothing listens there
        // 300 zero bytes; the worker's reported content length must equal this size.
        mCache.addFileToCache("PelbeliaDot_2.1.0.mfw_2.1.0", new byte[300]);
        // Installed before WorkManager.getInstance is called below.
        HostWorkManager.install(mContext);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadMfwFileWorker.class)
                .setInputData(new Data.Builder()
                        .putString(Constants.JSON_FIELD_NAME, "PelbeliaDot_2.1.0.mfw")
                        .putString(Constants.JSON_FIELD_VERSION, "2.1.0")
                        .build())
                .build();
        WorkManager.getInstance(mContext).enqueue(request);
        // Drains the main looper so the queued work runs before its WorkInfo is read.
        shadowOf(Looper.getMainLooper()).idle();

        WorkInfo info = WorkManager.getInstance(mContext).getWorkInfoById(request.getId()).get();
        // The host URI is reset before the assertions, so a failing assertion does not leave later
        // tests pointed at the dead port.
        OtaServerHostUri.setDefault();
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(300, info.getOutputData().getLong(Constants.KEY_CONTENT_LENGTH, -1));
        assertEquals("2.1.0", info.getOutputData().getString(Constants.JSON_FIELD_VERSION));
    }

    @Test
    public void leastRecentlyUsedEntryGoesWhenLimitIsPassed() {
        // A separate cache under cacheDir/lru with a 10-byte limit: two 4-byte entries fit in 8
        // bytes, but a third would make 12.
        DiskLruCache cache = DiskLruCache.openCache(new File(mContext.getCacheDir(), "lru"), 10);
        cache.put("a", new byte[4]);
        cache.put("b", new byte[4]);
        // Reading "a" marks it as recently used, so "b" becomes the least recently used entry and
        // is evicted when "c" brings the total to 12.
        cache.get("a");
        cache.put("c", new byte[4]);
        assertTrue(cache.containsKey("a"));
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("c"));
        // Two 4-byte entries remain, 8 bytes, back under the limit.
        assertEquals(2, cache.getCacheSize());
    }
}
