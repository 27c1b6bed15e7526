package com.pelbelia.dot.android.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * The private class for OTA cache function.
 */
public class PelbeliaOtaCache {
    private static final String OTA_CACHE_DIR = "ota";
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes, handed to DiskLruCache as its size limit.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 5; // 5MB

    private static PelbeliaOtaCache sPelbeliaOtaCache;
    private DiskLruCache mDiskCache;

    /**
     * Returns the only instance of PelbeliaOtaCache.
     *
     * @param context The context.
     *
     * @return The only instance of PelbeliaOtaCache.
     */
    public static PelbeliaOtaCache getInstance(Context context) {
        // Created lazily without synchronization. Only the first caller's context is used, and it
        // is converted to the application context so the singleton holds no activity.
        if (sPelbeliaOtaCache == null) {
            sPelbeliaOtaCache = new PelbeliaOtaCache();
            sPelbeliaOtaCache.init(context.getApplicationContext());
        }

        return sPelbeliaOtaCache;
    }

    private void init(Context context) {
        final File diskCacheDir = DiskLruCache.getDiskCacheDir(context, OTA_CACHE_DIR);
        mDiskCache = DiskLruCache.openCache(diskCacheDir, DEFAULT_DISK_CACHE_SIZE);
    }

    /**
     * Adds a new mfw file to the DiskLruCache.
     *
     * @param key   The key of the file in the cache.
     * @param data  The byte array data of the mfw file.
     *
     */
    public void addFileToCache(String key, byte[] data) {
        if (data == null) {
            return;
        }
        if (mDiskCache != null) {
            // An existing entry is kept and new data under the same key is dropped. Changed
            // content needs a new key, or clearCache first.
            if (!mDiskCache.containsKey(key)) {
                mDiskCache.put(key, data);
            }
        }
    }

    /**
     * Gets the absolute file path of the cache directory.
     *
     * @param key   The key of the file in the cache.
     *
     * @return The absolute disk cache file path of the file,
     * otherwise null when cache files are not supported on this platform.
     */
    public String getFilePathFromDiskCache(String key) {
        if (mDiskCache != null) {
            return mDiskCache.get(key);
        }

        return null;
    }

    /**
     * Clears the old mfw cache file.
     */
    public void clearCache() {
        // This method and getCacheSize need the cache to have opened, because they do not check
        // mDiskCache for null.
        mDiskCache.clearCache();
    }

    public int getCacheSize() {
        return mDiskCache.getCacheSize();
    }
}
