package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class IoUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getPathMapsPrimaryStorageDocument() {
        // Registers the external storage documents provider so the URI counts as a document URI.
        ComponentName docs = new ComponentName(app, "ExternalStorageProvider");
        shadowOf(app.getPackageManager()).addProviderIfNotPresent(docs).authority = "com.android.externalstorage.documents";
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(docs, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Ffw.mfw");
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Download/fw.mfw",
                IoUtil.getPath(app, uri));
    }

    @Test
    public void readBytesFromUriReadsProviderContent() throws Exception {
        Robolectric.setupContentProvider(SizeProvider.class, "io.test");
        Uri uri = Uri.parse("content://io.test/fw.mfw");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, IoUtil.readBytesFromUri(app, uri));
    }

    // Reports a 3-byte file, as a document provider's OpenableColumns would.
    public static class SizeProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"fw.mfw", 3});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
