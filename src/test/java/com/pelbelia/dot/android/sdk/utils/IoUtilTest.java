/*
 * Exercises IoUtil's URI and stream helpers against Robolectric's package manager and content
 * resolver. The tests map a primary storage document URI to a file path and fall back to a
 * provider's _data column for plain content URIs. They read provider bytes, with the read refused
 * when the stream is longer than the reported size, and read an HTTP body that has no
 * Content-Length. SizeProvider supplies the single name, size and path row that getPath and
 * readBytesFromUri query.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class IoUtilTest {
    /**
     * A fresh test instance takes it for each test, so registrations are made on the application
     * Robolectric set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getPathMapsPrimaryStorageDocument() {
        // Registers the external storage documents provider so the URI counts as a document URI.
        ComponentName docs = new ComponentName(app, "ExternalStorageProvider");
        shadowOf(app.getPackageManager()).addProviderIfNotPresent(docs).authority = "com.android.externalstorage.documents";
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(docs, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id "primary:Download/fw.mfw" is percent-encoded in the path; getPath is
        // expected to map "primary" to the external storage root and append the rest, giving root
        // + "/Download/fw.mfw".
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Ffw.mfw");
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Download/fw.mfw",
                IoUtil.getPath(app, uri));
    }

    @Test
    public void readBytesFromUriReadsProviderContent() throws Exception {
        // Registering SizeProvider under io.test makes the size query report 3 bytes, which
        // matches the 3-byte stream below, so the bytes come back whole.
        Robolectric.setupContentProvider(SizeProvider.class, "io.test");
        Uri uri = Uri.parse("content://io.test/fw.mfw");
        // registerInputStream makes the resolver's openInputStream for this URI return these bytes
        // instead of asking the provider.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, IoUtil.readBytesFromUri(app, uri));
    }

    @Test
    public void getPathOfAPlainContentUriFallsBackToTheDataColumn() {
        Robolectric.setupContentProvider(SizeProvider.class, "io.test");
        // This URI is not a storage document URI, so getPath has to query the provider, and
        // SizeProvider's _data column supplies "/sdcard/fw.mfw".
        assertEquals("/sdcard/fw.mfw", IoUtil.getPath(app, Uri.parse("content://io.test/files/fw.mfw")));
    }

    @Test
    public void readBytesFromUriRefusesAStreamLongerThanTheReportedSize() throws Exception {
        Robolectric.setupContentProvider(SizeProvider.class, "io.test");
        Uri uri = Uri.parse("content://io.test/fw.mfw");
        // Five bytes against a reported size of 3: readBytesFromUri must return null rather than
        // any array.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        assertNull(IoUtil.readBytesFromUri(app, uri));
    }

    @Test
    public void readBodyWithoutContentLengthReadsTheWholeBody() throws Exception {
        // A chunked answer has no Content-Length header
        HttpURLConnection connection = new HttpURLConnection(new URL("http://localhost/ota/fw.mfw")) {
            // Only the body is supplied; with no header set, getContentLength keeps
            // URLConnection's default of -1, which is the case readBody must handle by reading to
            // the end of the stream.
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[] {1, 2, 3}); }
            // connect and disconnect do nothing, so no socket is ever opened to localhost.
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
        };
        assertArrayEquals(new byte[] {1, 2, 3}, IoUtil.readBody(connection));
    }

    // Reports a 3-byte file, as a document provider's OpenableColumns would, and its _data path.
    public static class SizeProvider extends ContentProvider {
        /**
         * Returning true reports the provider as started.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection: every query gets the same single row, so the
         * size lookup and the _data fallback both read from it.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data"});
            // SIZE is stored as an Integer; MatrixCursor converts Number values for getLong, so a
            // reader can take it as a long.
            cursor.addRow(new Object[]{"fw.mfw", 3, "/sdcard/fw.mfw"});
            return cursor;
        }
        /**
         * The write and type operations answer null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
