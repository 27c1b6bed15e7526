/*
 * Covers the firmware update flows of PelbeliaDotDevice. These are checking a
 * FirmwareServerStandIn for newer or older versions, downloading into PelbeliaOtaCache, loading
 * files from a path or a content URI, sending them to the sensor, and pausing on low battery.
 * setUp connects a fresh sensor and device with an emptied cache. serve fills a temporary folder
 * with firmware files and release notes and points OtaServerHostUri at a server over that folder.
 * Events reach a RecordingDeviceCallback as strings, which are compared exactly.
 */
package com.pelbelia.dot.android.sdk.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.pelbelia.dot.android.sdk.PelbeliaDotSdk;
import com.pelbelia.dot.android.sdk.host.FirmwareServerStandIn;
import com.pelbelia.dot.android.sdk.host.HostWorkManager;
import com.pelbelia.dot.android.sdk.host.PelbeliaDotSensorStandIn;
import com.pelbelia.dot.android.sdk.lifecycle.PelbeliaDotLifecycleOwner;
import com.pelbelia.dot.android.sdk.utils.PelbeliaOtaCache;
import com.pelbelia.dot.android.sdk.works.OtaServerHostUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotDeviceOtaTest {
    private static final String ADDRESS = "D4:22:CD:00:01:03";
    private static final int FILE_SIZE = 300;
    /**
     * This is the event for a successful load, used for both downloads and local files.
     */
    private static final String OK = "downloaded " + PelbeliaDotDevice.OTA_SUCCESS;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingDeviceCallback rec = new RecordingDeviceCallback();
    private PelbeliaDotSensorStandIn sensor;
    private PelbeliaDotDevice device;
    private FirmwareServerStandIn server;

    @Before
    public void setUp() {
        HostWorkManager.install(app);
        // The cache is a singleton that outlives each test's app in this JVM: start it empty.
        PelbeliaOtaCache.getInstance(app);
        PelbeliaDotSdk.clearCache(app);
        sensor = new PelbeliaDotSensorStandIn(ADDRESS, false);
        device = new PelbeliaDotDevice(app, sensor.getDevice(), rec);
        device.connect();
        idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Without this, later tests would send their queries to the stopped server's URI.
        OtaServerHostUri.setDefault();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Content whose bytes at the soft device offsets (83..88) ask for no particular soft device
    private static byte[] firmware() {
        // Byte i holds i, so positions can be told apart when contents are compared; from 256 on
        // the cast wraps, so byte 256 is 0 again.
        byte[] b = new byte[FILE_SIZE];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    private File put(String name, byte[] content) throws Exception {
        // The written file is returned, so callers can pass its path on.
        return Files.write(new File(tmp.getRoot(), name).toPath(), content).toFile();
    }

    private void serve() throws Exception {
        // Two versions on either side of the sensor's 2.6.0, with notes only for 2.7.0.
        put("PelbeliaDot_2.5.0.mfw", firmware());
        put("PelbeliaDot_2.7.0.mfw", firmware());
        put("PelbeliaDot_2.7.0.txt", "Faster sync".getBytes());
        server = FirmwareServerStandIn.start(tmp.getRoot());
        // This is set after the server starts, so the device's queries reach it.
        OtaServerHostUri.setHostUri(server.getUri());
    }

    @Test
    public void checkOtaUpdatesReportsNewerVersionOrNone() throws Exception {
        serve();
        device.checkOtaUpdates(app);
        idle();
        // The newest version above the sensor's is reported, with the text of its .txt file as the
        // notes.
        assertEquals("new true 2.7.0 Faster sync", rec.last());

        // Only 2.5.0, which is older, is left, so the report gives null version and notes; the
        // leftover 2.7.0 .txt alone does not count as an update.
        new File(tmp.getRoot(), "PelbeliaDot_2.7.0.mfw").delete();
        device.checkOtaUpdates(app);
        idle();
        assertEquals("new false null null", rec.last());
    }

    @Test
    public void checkOtaRollbackReportsOlderVersion() throws Exception {
        serve();
        device.checkOtaRollback(app);
        idle();
        // The trailing space means the notes are an empty string, because there is no 2.5.0 .txt;
        // this differs from the nulls reported when no version is found.
        assertEquals("rollback true 2.5.0 ", rec.last());
    }

    @Test
    public void checkOtaUpdatesAndDownloadCachesAndLoadsTheFile() throws Exception {
        serve();
        PelbeliaDotLifecycleOwner owner = new PelbeliaDotLifecycleOwner();
        owner.start();
        // The connect events are cleared, so the list holds only what this call reports.
        rec.events.clear();
        device.checkOtaUpdatesAndDownload(app, owner);
        idle();
        // Exactly the check report followed by one successful download, in that order.
        assertEquals(Arrays.asList("checked true 2.7.0 Faster sync", OK), rec.events);
        // The cache key is the file name, an underscore and the version.
        String path = PelbeliaOtaCache.getInstance(app).getFilePathFromDiskCache("PelbeliaDot_2.7.0.mfw_2.7.0");
        assertArrayEquals(firmware(), Files.readAllBytes(new File(path).toPath()));

        // A file needing another soft device than the sensor's (little-endian at 84..87) is refused
        byte[] other = firmware();
        // Only bytes 83 to 88 differ from firmware(), and the value at 84..87 is one above the
        // 7002000 that connectReadsInformation reads from the sensor.
        other[83] = 1;
        System.arraycopy(new byte[] {(byte) 0x91, (byte) 0xD7, 0x6A, 0x00}, 0, other, 84, 4); // 7002001
        other[88] = 0;
        put("PelbeliaDot_2.8.0.mfw", other);
        rec.events.clear();
        device.checkOtaUpdatesAndDownload(app, owner);
        idle();
        // containsAll allows other events in between, but the mismatch must stop the download, so
        // OK never appears.
        assertTrue(rec.events.containsAll(Arrays.asList("checked true 2.8.0 ", "mismatch")));
        assertFalse(rec.events.contains(OK));
    }

    @Test
    public void loadOtaFileWithPathAcceptsFilePathAndContentUri() throws Exception {
        // A plain path reports its result before any idle runs.
        device.loadOtaFileWithPath(put("fw.mfw", firmware()).getPath());
        assertEquals(OK, rec.last());

        // The provider answers the resolver's size query, while the bytes come from the stream
        // registered on the resolver shadow.
        Robolectric.setupContentProvider(FileProvider.class, "ota.test");
        Uri uri = Uri.parse("content://ota.test/fw.mfw");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(firmware()));
        rec.events.clear();
        device.loadOtaFileWithPath(uri.toString());
        // Exactly one report for the content URI load.
        assertEquals(Arrays.asList(OK), rec.events);
    }

    @Test
    public void startOtaSendsEveryPacketAndEnds() throws Exception {
        device.loadOtaFileWithPath(put("fw.mfw", firmware()).getPath());
        assertTrue(device.startOta());
        // One second of simulated time covers every packet and the end of the transfer.
        idleFor(1000);
        assertArrayEquals(firmware(), sensor.getDfuContent());
        // The 300 bytes go in 3 packets, matching the three middle update events between the first
        // report and the last.
        assertEquals(3, sensor.getDfuPacketCount());
        assertTrue(sensor.isInBootloader());
        assertEquals(Arrays.asList("updated 1 0", "updated 4 0", "updated 4 0", "updated 4 0", "updated 2 0"),
                rec.updates());
    }

    @Test
    public void batteryLowPauseReportsDischarge() throws Exception {
        device.loadOtaFileWithPath(put("fw.mfw", firmware()).getPath());
        assertTrue(device.startOta());
        idle();
        // The pause arrives after idle has sent one packet, and the device must stop there: one
        // packet, no bootloader, and a discharge event last.
        sensor.sendDfuBatteryLowPause();
        idleFor(1000);
        assertEquals("discharge", rec.last());
        assertEquals(1, sensor.getDfuPacketCount());
        assertFalse(sensor.isInBootloader());
    }

    // Serves a firmware file's size, as a document provider's OpenableColumns would.
    public static class FileProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same single row, whatever its URI or projection; the other methods
         * do nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"fw.mfw", FILE_SIZE});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
