/*
 * Keeps files in one folder under a byte limit, with an access-ordered LinkedHashMap from key to
 * path as the only index. put writes the file, adds its length to a running total, then deletes
 * entries from the head of the map until the total fits. get touches an entry, which moves it to
 * the tail, and opening the cache rebuilds the map from the folder sorted by modification time.
 * Every public instance method is synchronized, so the map and the total always change together.
 */
package com.pelbelia.dot.android.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A disk cache of files. Each entry is one file in the cache folder, named by its key. When the
 * total size of the files passes the size limit, the least recently used entries are removed.
 */
public class DiskLruCache {
    private static final String TAG = DiskLruCache.class.getSimpleName();

    private final File mCacheDir;
    private final long mMaxCacheByteSize;
    /**
     * Running sum of the entries' file lengths, kept in step with the map by put and clearCache
     * rather than re-read from disk.
     */
    private long mCacheByteSize = 0;

    /**
     * Keys mapped to their file paths, in access order: the least recently used key comes first.
     */
    private final Map<String, String> mLinkedHashMap = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * Gets the cache folder with the given name in the app's cache directory.
     *
     * @param context    The context.
     * @param uniqueName The name of the folder.
     *
     * @return The cache folder.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    /**
     * Opens the cache in a folder, which is created when missing. Files already in the folder are
     * taken as entries, the oldest modified counted as the least recently used.
     *
     * @param cacheDir    The cache folder.
     * @param maxByteSize The size limit in bytes.
     *
     * @return The cache, otherwise null when the folder can't be used.
     */
    public static DiskLruCache openCache(File cacheDir, long maxByteSize) {
        // A failed mkdirs is caught by the isDirectory and canWrite test below, which then returns
        // null.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }

        return null;
    }

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        mMaxCacheByteSize = maxByteSize;

        File[] files = cacheDir.listFiles();
        if (files != null) {
            // Oldest modified first, so the head of the map, which put evicts first, holds the
            // oldest files; the sort is stable, so files with equal times keep their listFiles
            // order.
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : files) {
                // Inserting in sorted order builds the access order; the total summed here may
                // already exceed the limit, and it is brought back within it by the next put.
                mLinkedHashMap.put(file.getName(), file.getAbsolutePath());
                mCacheByteSize += file.length();
            }
        }
    }

    /**
     * @param key The key of the entry.
     *
     * @return true if the key is in the cache, otherwise false.
     */
    public synchronized boolean containsKey(String key) {
        return mLinkedHashMap.containsKey(key);
    }

    /**
     * Writes the data to the file of the key, then removes the least recently used entries while
     * the size limit is passed.
     *
     * @param key  The key of the entry.
     * @param data The data of the entry.
     */
    public synchronized void put(String key, byte[] data) {
        final File file = new File(mCacheDir, key);
        // The old file's length is subtracted before overwriting, so a replaced entry is counted
        // once: 100 bytes replaced by 40 moves the total by -60.
        if (mLinkedHashMap.containsKey(key)) {
            mCacheByteSize -= file.length();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the key is neither added nor moved, and no eviction runs.
            return;
        }

        // put on an access-ordered map moves the key to the tail, so the new entry is evicted
        // last.
        mLinkedHashMap.put(key, file.getAbsolutePath());
        mCacheByteSize += data.length;

        final Iterator<Map.Entry<String, String>> it = mLinkedHashMap.entrySet().iterator();
        // Evicts from the head, least recently used first: with a limit of 100, entries of 30 and
        // 50 and a new 40, the total of 120 drops to 90 after the 30 goes. If the new data alone
        // exceeds the limit, the loop removes it too, leaving the cache empty.
        while (mCacheByteSize > mMaxCacheByteSize && it.hasNext()) {
            final File eldest = new File(it.next().getValue());
            mCacheByteSize -= eldest.length();
            eldest.delete();
            it.remove();
            if (PelbeliaDotDebugger.DEBUG) Log.d(TAG, "put - removed " + eldest.getName());
        }
    }

    /**
     * Gets the file of the key, which makes it the most recently used entry.
     *
     * @param key The key of the entry.
     *
     * @return The absolute path of the file, otherwise null when the key is not in the cache.
     */
    public synchronized String get(String key) {
        return mLinkedHashMap.get(key);
    }

    /**
     * Removes every entry and its file.
     */
    public synchronized void clearCache() {
        // Results of the file deletes are ignored; the map and the total are cleared regardless.
        for (String path : mLinkedHashMap.values()) {
            new File(path).delete();
        }
        mLinkedHashMap.clear();
        mCacheByteSize = 0;
    }

    /**
     * @return The number of entries in the cache.
     */
    public synchronized int getCacheSize() {
        return mLinkedHashMap.size();
    }
}
