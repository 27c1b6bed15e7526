/*
 * Pins the firmware compatibility boundary: 1.0.0 is refused and the next patch release, 1.0.1, is
 * accepted; no other versions are checked here.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatibleUtilTest {
    @Test
    public void rejectsFirstReleaseOnly() {
        assertFalse(CompatibleUtil.isCompatibleFirmwareVersion("1.0.0"));
        assertTrue(CompatibleUtil.isCompatibleFirmwareVersion("1.0.1"));
    }
}
