/*
 * Checks PelbeliaDotParser's conversions between raw snapshots, XsDataPacket contents and MTB
 * messages. A 31-byte snapshot is parsed with the default data processor. Its scaled increments
 * become acceleration, angular rate, an orientation increment and magnetic field. The packet is
 * then written as a framed MTB message whose length, checksum and items are parsed back. Other
 * tests check that a wrong-length snapshot gives null and that a packet built directly from dq and
 * dv gives the same rate conversions.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelbelia.dataprocessor.XsDataPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * Stand-in units: iQ 2^-20 rad, iV 2^-24 m/s, magnetic field 2^-12; dt = 1/60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PelbeliaDotParserDataProcessorTest {
    /**
     * One tolerance for all double comparisons; the expected values are exact binary fractions or
     * written-out trig results, so 1e-9 only absorbs rounding.
     */
    private static final double EPS = 1e-9;

    /**
     * Lets byte arrays be written as unsigned hex such as 0xFF; the (byte) cast keeps the low 8
     * bits, so 0xFF is stored as -1.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void snapshotGivesCalibratedDataAndMtbMessage() {
        // Layout is three 24-bit, three 32-bit and three 16-bit big-endian signed integers, then
        // four status bytes, 31 in all; 0xFFC000 reads as -16384 because the top bit of the 24-bit
        // value is set.
        byte[] snapshot = bytes(
                0x00, 0x30, 0x00, 0xFF, 0xC0, 0x00, 0x00, 0x00, 0x00,             // iQ 12288, -16384, 0
                0x00, 0x10, 0x00, 0x00, 0xFF, 0xE0, 0x00, 0x00, 0x00, 0x28, 0x00, 0x00, // iV 2^20, -2^21, 2621440
                0x10, 0x00, 0xF8, 0x00, 0x04, 0x00,                               // mag 4096, -2048, 1024
                0x00, 0x05, 0x01, 0x02);                                          // status, clip counts
        XsDataPacket packet = PelbeliaDotParser.getXsDataPacket(PelbeliaDotParser.getDefaultDataProcessor(), 7, snapshot);

        // dv = iV * 2^-24 = (1/16, -1/8, 5/32) m/s; acc = dv * 60
        assertArrayEquals(new double[]{0.0625, -0.125, 0.15625}, PelbeliaDotParser.getVelocityIncrement(packet), EPS);
        // x: 0.0625 m/s * 60 = 3.75 m/s^2; z: 0.15625 * 60 = 9.375.
        assertArrayEquals(new double[]{3.75, -7.5, 9.375}, PelbeliaDotParser.getCalibratedAcceleration(packet), EPS);
        // rotation (3, -4, 0) * 2^-8 rad per frame, * 60 = (0.703125, -0.9375, 0) rad/s, * 180/pi
        assertArrayEquals(new double[]{40.286094970136006, -53.71479329351468, 0}, PelbeliaDotParser.getCalibratedGyroscopeData(packet), EPS);
        // |rotation| / 2 = 5 * 2^-9 rad: dq = (cos, 0.6 sin, -0.8 sin, 0)
        assertArrayEquals(new double[]{0.9999523166631346, 0.005859281868186626, -0.007812375824248836, 0}, PelbeliaDotParser.getOrientationIncrement(packet), EPS);
        // int16 / 2^12
        assertArrayEquals(new double[]{1.0, -0.5, 0.25}, PelbeliaDotParser.getCalibratedMagneticField(packet), EPS);

        // FA FF 36 LEN, items of id (2), size (1), big-endian floats, checksum making bus id..checksum sum to 0
        byte[] mtb = PelbeliaDotParser.getMtbData(packet, new float[]{0.5f, 0.5f, -0.5f, 0.5f});
        ByteBuffer message = ByteBuffer.wrap(mtb);
        assertEquals(0xFA, message.get() & 0xFF);
        assertEquals(0xFF, message.get() & 0xFF);
        assertEquals(0x36, message.get() & 0xFF);
        // The length byte counts only the items: the message minus three header bytes, the length
        // byte and the trailing checksum, hence mtb.length - 5.
        assertEquals(mtb.length - 5, message.get() & 0xFF);
        int sum = 0;
        // Starts at index 1 so the 0xFA byte is left out; the bytes from there through the
        // checksum must sum to 0 modulo 256.
        for (int i = 1; i < mtb.length; i++) sum += mtb[i] & 0xFF;
        assertEquals(0, sum & 0xFF);
        double[] mag = null;
        double[] quat = null;
        // Stopping with one byte left skips the checksum; each item is a 2-byte id, a 1-byte size
        // and size/4 floats, read big-endian because that is ByteBuffer's default order.
        while (message.remaining() > 1) {
            int id = message.getShort() & 0xFFFF;
            double[] values = new double[(message.get() & 0xFF) / 4];
            for (int i = 0; i < values.length; i++) values[i] = message.getFloat();
            // Items with other ids are read past and ignored.
            if (id == 0xC020) mag = values;
            if (id == 0x2010) quat = values;
        }
        assertArrayEquals(new double[]{1.0, -0.5, 0.25}, mag, EPS);
        assertArrayEquals(new double[]{0.5, 0.5, -0.5, 0.5}, quat, EPS);
    }

    @Test
    public void wrongSnapshotLengthGivesNull() {
        // 30 bytes is one short of the 31-byte snapshot layout above, and that must give null.
        assertNull(PelbeliaDotParser.getXsDataPacket(PelbeliaDotParser.getDefaultDataProcessor(), 7, new byte[30]));
    }

    @Test
    public void dqAndDvGiveAccelerationAndGyroscope() {
        // 0.01 rad about z in one frame, 0.1635 m/s along z
        XsDataPacket packet = PelbeliaDotParser.getXsDataPacket(PelbeliaDotParser.getDefaultDataProcessor(),
                new double[]{Math.cos(0.005), 0, 0, Math.sin(0.005)}, new double[]{0, 0, 0.1635});
        // 0.1635 * 60
        assertArrayEquals(new double[]{0, 0, 9.81}, PelbeliaDotParser.getCalibratedAcceleration(packet), EPS);
        // 0.01 * 60 = 0.6 rad/s * 180/pi
        assertArrayEquals(new double[]{0, 0, 34.37746770784939}, PelbeliaDotParser.getCalibratedGyroscopeData(packet), EPS);
    }
}
