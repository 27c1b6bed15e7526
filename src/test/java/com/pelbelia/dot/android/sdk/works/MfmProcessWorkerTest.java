/*
 * Runs MfmProcessWorker on MTB log files written by PelbeliaDotLogger and checks its result code
 * and result bytes. The magnetic field samples are generated on a unit sphere around a known
 * offset, so the fitted offset in the 54-byte result can be compared with it. A log of two samples
 * must make the work fail with result 1. run() enqueues the request, drains the main looper, then
 * reads the final WorkInfo.
 */
package com.pelbelia.dot.android.sdk.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbelia.dot.android.sdk.host.HostWorkManager;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotLogger;
import com.pelbelia.dot.android.sdk.utils.PelbeliaDotParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class MfmProcessWorkerTest {
    /**
     * The offset the generated samples are centred on; the worker's fit must recover each
     * component within 1e-3.
     */
    private static final double[] OFFSET = {0.3, -0.2, 0.5};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Installed before every test so run() can enqueue through WorkManager.getInstance.
        HostWorkManager.install(context);
    }

    @Test
    public void samplesAroundHardIronOffsetMapGood() throws Exception {
        WorkInfo info = run(record(100));
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(4, info.getOutputData().getInt(Constants.KEY_MFM_RESULT, 0));
        byte[] result = info.getOutputData().getByteArray(Constants.KEY_MFM_RESULT_DATA);
        assertEquals(54, result.length);
        // The fitted hard-iron offset is at bytes 6..17.
        ByteBuffer buffer = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
        for (int k = 0; k < 3; k++) {
            // Each float is 4 bytes, so the offset's components are read at byte offsets 6, 10 and
            // 14.
            assertEquals(OFFSET[k], buffer.getFloat(6 + 4 * k), 1e-3);
        }
    }

    @Test
    public void twoSamplesFail() throws Exception {
        WorkInfo info = run(record(2));
        assertEquals(WorkInfo.State.FAILED, info.getState());
        assertEquals(1, info.getOutputData().getInt(Constants.KEY_MFM_RESULT, 0));
    }

    // Logs n unit field samples spread over a sphere around OFFSET.
    private String record(int n) {
        PelbeliaDotLogger logger = PelbeliaDotLogger.createMtbLogger(context, "D4:22:CD:00:01:23", "test");
        for (int i = 0; i < n; i++) {
            // A Fibonacci sphere: z runs evenly from 1 - 1/n to -1 + 1/n, and r is the radius of
            // the circle at that height, so r^2 + z^2 = 1. phi steps by the golden angle pi(3 -
            // sqrt 5), about 2.39996 rad, which spreads the points evenly. For n = 2, z is 0.5
            // then -0.5.
            double z = 1 - (2 * i + 1.0) / n, r = Math.sqrt(1 - z * z), phi = i * Math.PI * (3 - Math.sqrt(5));
            double[] mag = {OFFSET[0] + r * Math.cos(phi), OFFSET[1] + r * Math.sin(phi), OFFSET[2] + z};
            // Every sample carries the identity orientation (1, 0, 0, 0); only the field varies.
            logger.update(PelbeliaDotParser.getMtbData(mag, new float[]{1, 0, 0, 0}));
        }
        logger.stop();
        return logger.getFilename();
    }

    private WorkInfo run(String path) throws Exception {
        OneTimeWorkRequest request = MfmProcessWorker.getOneTimeWorkRequest(path);
        WorkManager.getInstance(context).enqueue(request);
        // Idling between enqueue and getWorkInfoById lets the work finish, so the state read back
        // is final.
        shadowOf(Looper.getMainLooper()).idle();
        return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
    }
}
