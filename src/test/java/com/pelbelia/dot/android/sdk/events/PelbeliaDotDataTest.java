/*
 * Checks that PelbeliaDotData, written to an Android Parcel and read back through CREATOR, keeps
 * its scalar and array fields. Robolectric supplies Parcel on the JVM.
 */
package com.pelbelia.dot.android.sdk.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotDataTest {
    @Test
    public void survivesParcelRoundTrip() {
        PelbeliaDotData data = new PelbeliaDotData();
        data.setPacketCounter(7);
        data.setSampleTimeFine(123456789L);
        data.setAcc(new double[]{1, 2, 3});
        data.setQuat(new float[]{1, 0, 0, 0});
        data.setIv(new int[]{4, 5, 6});
        data.setClipCountGyr(2);
        data.setDq(new double[]{0.5, 0.5, 0.5, 0.5});

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds to the start, because reading would otherwise begin at the end of what was just
        // written.
        parcel.setDataPosition(0);
        PelbeliaDotData copy = PelbeliaDotData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.getPacketCounter());
        assertEquals(123456789L, copy.getSampleTimeFine());
        // A delta of 0 demands exact values, so any narrowing conversion on the way through the
        // parcel would fail this check.
        assertArrayEquals(new double[]{1, 2, 3}, copy.getAcc(), 0);
        assertArrayEquals(new float[]{1, 0, 0, 0}, copy.getQuat(), 0);
        assertArrayEquals(new int[]{4, 5, 6}, copy.getIv());
        assertEquals(2, copy.getClipCountGyr());
        assertArrayEquals(new double[]{0.5, 0.5, 0.5, 0.5}, copy.getDq(), 0);
    }
}
