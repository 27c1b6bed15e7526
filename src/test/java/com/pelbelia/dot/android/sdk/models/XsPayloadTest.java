/*
 * Checks that XsPayload.findPayloadType maps an exact set of data options to its payload type and
 * that type's byte size, and that a set which only partly matches a type gives
 * PAYLOAD_TYPE_UNKNOWN.
 */
package com.pelbelia.dot.android.sdk.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class XsPayloadTest {
    @Test
    public void findsCompleteQuaternionButNotASubset() {
        // Option order does not matter, since the options go in as a HashSet.
        int type = XsPayload.findPayloadType(new HashSet<>(Arrays.asList(
                XsPayload.TD_OPTION_FREE_ACC, XsPayload.TD_OPTION_ORIENTATION_QUATERNION)));
        assertEquals(XsPayload.PAYLOAD_TYPE_COMPLETE_QUATERNION, type);
        assertEquals(32, XsPayload.getPayloadBytes(type));
        // Status and clip data alone is part of the extended combination but matches no type.
        assertEquals(XsPayload.PAYLOAD_TYPE_UNKNOWN, XsPayload.findPayloadType(
                new HashSet<>(Arrays.asList(XsPayload.TD_OPTION_STATUS_AND_CLIP_DATA))));
    }
}
