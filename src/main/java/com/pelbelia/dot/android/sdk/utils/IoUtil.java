/*
 * Moves bytes from HTTP connections, files and content URIs into byte arrays or onto disk, and
 * turns content URIs into file-system paths. readBody uses the declared Content-Length to size its
 * array and hands bodies without one to getResponseBody. getPath picks a rule from the URI's
 * document authority or scheme, using the three private authority checks. When no rule gives a
 * path, it falls back to getDataColumn, which reads the provider's _data column. readBytesFromUri
 * sizes its array from getDataSize, which reads the provider's SIZE column. Most logging happens
 * only while PelbeliaDotDebugger.DEBUG is set.
 */
package com.pelbelia.dot.android.sdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class IoUtil {
    private static final String TAG = IoUtil.class.getSimpleName();
    /**
     * Chunk size for the copy loops in saveOtaMfwFile, readBody and readBytesFromUri;
     * getResponseBody uses its own 1024-byte buffer.
     */
    private static final int FILE_OUTPUT_BUFFER_SIZE = 4096;

    /**
     * Reads the whole body into memory by growing a ByteArrayOutputStream, so it needs no
     * Content-Length; an empty body gives an empty array, and IOExceptions from the connection
     * reach the caller.
     */
    public static byte[] getResponseBody(HttpURLConnection httpURLConnection) throws IOException {
        byte[] response;
        final InputStream is = httpURLConnection.getInputStream();
        final ByteArrayOutputStream message = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len;

        // read returns -1 only at end of stream; only len bytes are copied because the last read
        // usually fills part of the buffer.
        while ((len = is.read(buffer)) != -1) {
            message.write(buffer, 0, len);
        }

        response = message.toByteArray();

        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "getResponseBody length " + response.length);
        }

        is.close();
        message.close();

        return response;
    }

    /**
     * Writes the body to <external files dir>/mfw/<fileName>, overwriting any file with that name.
     * Returns the file length in bytes, or -1 when external storage is unavailable.
     */
    public static long saveOtaMfwFile(Context context, HttpURLConnection httpURLConnection, String fileName) throws IOException {
        // getExternalFilesDir(null) returns null when shared storage is not available, which is
        // the -1 case.
        final File externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return -1;
        }

        final File mfwDir = new File(externalFilesDir.toString() + File.separator + "mfw");
        if (mfwDir == null) {
            return -1;
        }

        // mkdirs also creates missing parents; its result is not checked, so a failure surfaces as
        // an IOException when the FileOutputStream opens.
        if (!mfwDir.exists()) {
            mfwDir.mkdirs();
        }

        final File mfwFile = new File(mfwDir.toString() + File.separator + fileName);

        int totalSize = 0;
        int bytesRead;
        byte[] buffer = new byte[FILE_OUTPUT_BUFFER_SIZE];
        // Try-with-resources closes both streams even when a read or write throws, and the
        // exception still reaches the caller.
        try (InputStream is = httpURLConnection.getInputStream(); FileOutputStream fos = new FileOutputStream(mfwFile)) {
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
                // totalSize is only logged; the returned value comes from the file on disk.
                totalSize += bytesRead;
            }
        }

        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "saveOtaMfwFile bytesRead totalSize " + totalSize);
            if (mfwFile.exists()) {
                Log.d(TAG, "saveOtaMfwFile exists true");
                Log.d(TAG, "saveOtaMfwFile file length " + mfwFile.length());
            }
        }

        // Read after both streams are closed, so it counts every byte written.
        return mfwFile.length();
    }

    /**
     * The body is buffered into an array sized from Content-Length. The result is null when the
     * byte count differs from the declared length; for example, 1000 declared and 900 received
     * gives null. The body must not be longer than declared. Without a Content-Length the whole
     * body is read.
     */
    public static byte[] readBody(HttpURLConnection httpURLConnection) throws IOException {
        int bytesRead;
        int totalReadLength = 0;
        InputStream is = httpURLConnection.getInputStream();
        // getContentLength returns -1 when the length is not known, which sends the read to
        // getResponseBody.
        int totalBodyLength = httpURLConnection.getContentLength();
        if (totalBodyLength < 0) {
            return getResponseBody(httpURLConnection);
        }
        byte[] buffer = new byte[FILE_OUTPUT_BUFFER_SIZE];
        byte[] totalReadArray = new byte[totalBodyLength];

        while ((bytesRead = is.read(buffer)) != -1) {
            // Each chunk lands at offset totalReadLength; with 10000 declared, reads of 4096, 4096
            // and 1808 fill offsets 0, 4096 and 8192 and end at exactly 10000.
            System.arraycopy(buffer, 0, totalReadArray, totalReadLength, bytesRead);
            totalReadLength += bytesRead;
        }

        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "readBody totalReadLength " + totalReadLength);
        }

        is.close();

        return totalReadLength == totalBodyLength ? totalReadArray : null;
    }

    /**
     * Reads the content of a file and returns the corresponding byte array.
     *
     * @param file The file object to read.
     * @return The byte array read from the file; null if the file does not exist or read failed.
     *
     */
    public static byte[] loadSmallFile(File file) {
        FileInputStream fis = null;
        try {
            // A null or missing file skips the read and ends at return null.
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                // available() on a FileInputStream gives the bytes left in the file, so one read
                // fills an array of the file's size.
                byte[] result = new byte[fis.available()];
                // An empty file makes read return -1, so it also yields null.
                if (fis.read(result) > 0) {
                    return result;
                }
            }
        } catch (IOException e) {
            // IOExceptions are printed and swallowed, so callers only ever see null on failure.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the result.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Gets the absolute path of the associated URI.
     * <br>This function provides compatibility for different Android versions.
     *
     * @param context   The context.
     * @param uri       The Uniform Resource Identifier.
     * @return The file path of the associated URI, otherwise null when unsupported.
     */
    public static String getPath(Context context, Uri uri) {
        String selection;
        Uri contentUri;
        // Storage Access Framework document URIs are resolved by provider authority; other URIs go
        // to the scheme checks below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // Handle ExternalStorageProvider.
                final String docId = DocumentsContract.getDocumentId(uri);
                // Ids have the form type:relativePath, so "primary:Download/a.bin" becomes the
                // external storage root plus "/Download/a.bin"; ids of other volumes reach return
                // null.
                final String[] split = docId.split(":");
                if (split.length > 0) {
                    final String type = split[0];
                    if ("primary".equalsIgnoreCase(type) && split.length > 1) {
                        return Environment.getExternalStorageDirectory().getPath() + File.separator + split[1];
                    }
                }
            } else if (isDownloadsDocument(uri)) {
                // In the case it is content://com.android.providers.downloads.documents/document/xxx
                String id = DocumentsContract.getDocumentId(uri);
                if (id == null || id.isEmpty()) {
                    return null;
                }

                final String raw = "raw:";
                final String msf = "msf:";
                // A raw: id already carries the absolute path; "raw:/storage/emulated/0/a.bin"
                // yields "/storage/emulated/0/a.bin".
                if (id.startsWith(raw)) {
                    return id.substring(raw.length());
                } else if (id.startsWith(msf)) {
                    // MSF ids are returned as the URI string.
                    final String[] split = id.split(":");
                    if (split.length > 1) {
                        return uri.toString();
                    }
                } else {
                    // For integer id types.
                    final Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(id));
                    // Any other id must be numeric; Long.parseLong throws NumberFormatException
                    // otherwise, and that exception is not caught here.
                    return getDataColumn(context, downloadUri, null, null);
                }
            } else if (isMediaDocument(uri)) {
                // Handle MediaProvider.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The query runs on the external audio table with _id set to the part after the
                // colon, so "audio:42" selects _id 42.
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                selection = "_id=?";
                if (split.length > 1) {
                    String[] selectionArgs = new String[]{split[1]};
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                final String colorosFileProvider = "content://com.coloros.filemanager.fileprovider";
                final String storagePrefix = "/storage";
                final String path = uri.getPath();
                if (PelbeliaDotDebugger.DEBUG) {
                    Log.d(TAG, "content path " + path);
                }

                if (path != null && path.startsWith(colorosFileProvider)) {
                    return path.substring(colorosFileProvider.length());
                } else if (path != null && path.startsWith(storagePrefix)) {
                    return path;
                }

                // Resolve the path from the document id.
                String documentId = null;
                try {
                    documentId = DocumentsContract.getDocumentId(uri);
                } catch (IllegalArgumentException e) {
                    // Not a document URI: no id, so the _data column is used below.
                }
                if (documentId == null || documentId.isEmpty()) {
                    return getDataColumn(context, uri, null, null);
                }

                // Same type:path split as the external storage branch, plus "download", so
                // "download:a.bin" maps to the Download folder under the external storage root.
                String[] split = documentId.split(":");
                if (split.length > 0) {
                    String type = split[0];
                    if (split.length > 1) {
                        if ("primary".equalsIgnoreCase(type)) {
                            return Environment.getExternalStorageDirectory().getPath() + File.separator + split[1];
                        } else if ("download".equalsIgnoreCase(type)) {
                            return Environment.getExternalStorageDirectory().getPath() +
                                    File.separator + "Download" + File.separator + split[1];
                        }
                    }
                }

                // Ids of any other type, or with no colon, fall back to the provider's _data
                // column.
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // For file: URIs the URI path is the file-system path.
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Gets the byte array from the uri.
     *
     * @param context   The context.
     * @param uri       The Uniform Resource Identifier.
     * @return byte[] if read file successful, otherwise null.
     */
    public static byte[] readBytesFromUri(Context context, Uri uri) throws IOException {
        // Try-with-resources closes the stream on every return, including the early null returns.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return null;
            }

            int bytesRead;
            int totalReadLength = 0;
            // The expected size comes from the provider's SIZE column; getDataSize gives 0 when no
            // row or value is found.
            int totalBodyLength = IoUtil.getDataSize(context, uri);
            byte[] buffer = new byte[4096];
            byte[] totalReadArray = new byte[totalBodyLength];

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Stops with null as soon as the content would pass the expected size; with 5000
                // expected, reads of 4096 and 4096 fail on the second, since 8192 > 5000.
                if (totalReadLength + bytesRead > totalBodyLength) {
                    return null;
                }
                System.arraycopy(buffer, 0, totalReadArray, totalReadLength, bytesRead);
                totalReadLength += bytesRead;
            }

            if (PelbeliaDotDebugger.DEBUG) {
                Log.d(TAG, "readBytesFromUri totalReadLength " + totalReadLength +
                        ", file size " + totalReadArray.length);
            }

            // Also null when the stream ends before reaching the expected size.
            return totalReadLength == totalBodyLength ? totalReadArray : null;
        }
    }

    /**
     * These authority checks compare against the system provider authorities with equals on the
     * constant, so a null authority gives false.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the first row's _data value, or null when the cursor is null or empty; an
     * IllegalArgumentException from the provider is logged even without DEBUG and also gives null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        final String column = "_data";
        final String[] projection = {column};
        try (Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "getDataColumn IllegalArgumentException: " + e.getMessage());
        }

        return null;
    }

    private static int getDataSize(Context context, Uri uri) {
        // A null projection asks for every column; only the first row is read, and the cursor
        // closes on return.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The display name is only logged.
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.d(TAG, "Display Name: " + displayName);

                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                String size = "Unknown";
                // A null SIZE keeps "Unknown" and maps to 0; any other value is parsed as an int,
                // so "2048" returns 2048.
                if (!cursor.isNull(sizeIndex)) {
                    size = cursor.getString(sizeIndex);
                }
                Log.d(TAG, "Size: " + size);
                return size.equals("Unknown") ? 0 : Integer.parseInt(size);
            }
        }

        return 0;
    }
}
