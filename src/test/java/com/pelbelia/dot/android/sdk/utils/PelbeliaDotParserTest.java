/*
 * Checks quaternion2Euler on a 90 degree turn about z: (sqrt 0.5, 0, 0, sqrt 0.5), a 45 degree
 * half angle, must give (0, 0, 90), within 1e-4 to allow for the float input.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotParserTest {
    @Test
    public void quaternionOfNinetyDegreeYaw() {
        float half = (float) Math.sqrt(0.5);
        assertArrayEquals(new double[]{0, 0, 90},
                PelbeliaDotParser.quaternion2Euler(new float[]{half, 0, 0, half}), 1e-4);
    }
}
