/*
 * Writes an MTB recording. createMtbLogger opens a new temp file in the files folder and writes a
 * device id message built with the native XsMessage; later update calls append raw message bytes
 * until stop closes the stream. update and stop are synchronized and both treat a null stream as
 * closed, so calls after stop or after a failed create are ignored.
 */
package com.pelbelia.dot.android.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.pelbelia.dataprocessor.XsMessage;
import com.pelbelia.dataprocessor.XsXbusMessageId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Logs the messages of a mfm recording to an MTB file in the app's files dir. The file starts with
 * a device id message, followed by the messages given to update.
 */
public class PelbeliaDotLogger {
    static {
        // Loaded when the class initializes, before getDeviceIdMessage uses XsMessage; if the
        // library can't be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("dataprocessor_java64");
    }

    private static final String TAG = PelbeliaDotLogger.class.getSimpleName();

    private String mFilename;
    private FileOutputStream mOutputStream;

    /**
     * Creates a logger writing to a new MTB file.
     *
     * @param context The context.
     * @param address The MAC address of the device, its last 4 bytes give the device id.
     * @param tag     The tag of the device, used in the file name.
     * @return The logger; its file name is null if the file could not be created.
     */
    public static PelbeliaDotLogger createMtbLogger(Context context, String address, String tag) {
        PelbeliaDotLogger logger = new PelbeliaDotLogger();
        // With the colons removed, the address is the hex digits used both in the file name and as
        // the number parsed below.
        String mac = address.replace(":", "");
        try {
            // createTempFile puts a random part between prefix and suffix, so repeated recordings
            // of one device get different files.
            File file = File.createTempFile(tag + "_" + mac + "_", ".mtb", context.getFilesDir());
            logger.mOutputStream = new FileOutputStream(file);
            logger.mFilename = file.getPath();
            // The mask keeps the low 32 bits, the last 4 address bytes: AA:BB:CC:DD:EE:FF gives
            // 0xCCDDEEFF. A non-hex address throws NumberFormatException, which this catch doesn't
            // handle.
            logger.update(getDeviceIdMessage(Long.parseLong(mac, 16) & 0xFFFFFFFFL));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (PelbeliaDotDebugger.DEBUG) {
            Log.d(TAG, "createMtbLogger " + logger.mFilename);
        }

        return logger;
    }

    /**
     * Builds the device id message, serialized through its hex string as in PelbeliaDotParser.getMtbData.
     */
    private static byte[] getDeviceIdMessage(long deviceId) {
        XsMessage message = new XsMessage(XsXbusMessageId.XMID_DeviceId);
        message.setDataLong(deviceId, 0);
        // Each space-separated hex token is one byte of the complete message.
        String[] str = message.toHexString().c_str().split(" ");
        byte[] bytes = new byte[str.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so the token FF becomes -1 as a byte.
            bytes[i] = (byte) Integer.parseInt(str[i], 16);
        }
        return bytes;
    }

    public String getFilename() {
        return mFilename;
    }

    /**
     * Appends one message to the file.
     *
     * @param data The bytes of a complete message.
     */
    public synchronized void update(byte[] data) {
        if (mOutputStream == null || data == null) {
            return;
        }

        try {
            mOutputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the file; later updates are ignored.
     */
    public synchronized void stop() {
        if (mOutputStream == null) {
            return;
        }

        try {
            mOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing the stream makes later update and stop calls return at once.
        mOutputStream = null;
    }
}
