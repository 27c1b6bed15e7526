package com.pelbelia.dot.android.sdk.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import static com.pelbelia.dot.android.sdk.utils.PelbeliaDotDebugger.DEBUG;

/**
 * This class is used to save the data in the measurement data packet reported over bluetooth
 *
 * @see com.pelbelia.dot.android.sdk.interfaces.PelbeliaDotDeviceCb#onPelbeliaDotDataChanged(String, PelbeliaDotData)
 */
public class PelbeliaDotData implements Parcelable {
    /**
     * All debug logging from this class uses this tag and runs only when DEBUG is set.
     */
    private static final String TAG = "PelbeliaDotSdk";

    /**
     * Starts at 1, not 0, until a counter is set.
     */
    private int packetCnt = 1; // Packet counter
    private long sampleTimeFine = 0; // Sample time fine

    private double[] acc; // Acceleration
    private double[] gyr; // Gyroscope
    private double[] mag; // Mag

    private float[] quat; // Orientation data in quaternion
    private double[] euler; // Euler angle
    private float[] freeAcc; // Free acceleration

    private int[] iQ; // Data of coning integral in Quaternion format
    private int[] iV; // Data of sculling integral (Velocity)
    private double[] dV; // Delta v
    private double[] dQ; // Delta q

    private int status; // Status
    private int clipCountAcc; // The cumulative number of acceleration clipping occurrence.
    private int clipCountGyr; // The cumulative number of gyroscope clipping occurrence.

    public PelbeliaDotData() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly. dV and dQ come
        // after the clip counts, not next to iQ and iV; moving a field on one side only shifts
        // every later read.
        dest.writeInt(packetCnt);
        dest.writeLong(sampleTimeFine);
        // A null array writes a null marker, and createDoubleArray then returns null. The setter
        // ignores null, so the field stays unset and the getter returns a zeroed array.
        dest.writeDoubleArray(acc);
        dest.writeDoubleArray(gyr);
        dest.writeDoubleArray(mag);
        dest.writeFloatArray(quat);
        dest.writeDoubleArray(euler);
        dest.writeFloatArray(freeAcc);
        dest.writeIntArray(iQ);
        dest.writeIntArray(iV);
        dest.writeInt(status);
        dest.writeInt(clipCountAcc);
        dest.writeInt(clipCountGyr);
        dest.writeDoubleArray(dV);
        dest.writeDoubleArray(dQ);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<PelbeliaDotData> CREATOR = new Creator<PelbeliaDotData>() {
        @Override
        public PelbeliaDotData createFromParcel(Parcel source) {
            PelbeliaDotData data = new PelbeliaDotData();
            // The value goes through setPacketCounter, so a non-negative counter is stored
            // unchanged.
            data.setPacketCounter(source.readInt());
            data.setSampleTimeFine(source.readLong());
            // Arrays read back go through the setters, so an array of the wrong length is dropped
            // and the field stays unset.
            data.setAcc(source.createDoubleArray());
            data.setGyr(source.createDoubleArray());
            data.setMag(source.createDoubleArray());
            data.setQuat(source.createFloatArray());
            data.setEuler(source.createDoubleArray());
            data.setFreeAcc(source.createFloatArray());
            data.setIq(source.createIntArray());
            data.setIv(source.createIntArray());
            data.setStatus(source.readInt());
            data.setClipCountAcc(source.readInt());
            data.setClipCountGyr(source.readInt());
            data.setDv(source.createDoubleArray());
            data.setDq(source.createDoubleArray());
            return data;
        }

        @Override
        public PelbeliaDotData[] newArray(int size) {
            return new PelbeliaDotData[size];
        }
    };

    /**
     * Get the packet counter of the measurement data.
     *
     * @return Packet counter in integer format.
     */
    public int getPacketCounter() {
        return packetCnt;
    }

    /**
     * Set the packet counter of the measurement data.
     * A negative value is shifted by Integer.MAX_VALUE + 2 before it is stored.
     *
     * @param cnt Packet counter, may be negative or positive.
     */
    public void setPacketCounter(int cnt) {
        // The sum is computed left to right in int arithmetic. For example, -2 maps to
        // Integer.MAX_VALUE and Integer.MIN_VALUE maps to 1.
        if (cnt < 0) {
            packetCnt = cnt + Integer.MAX_VALUE + 2;
        } else {
            packetCnt = cnt;
        }
    }

    /**
     * Get the sample time fine of measurement data in long format.
     *
     * @return Sample time fine.
     */
    public long getSampleTimeFine() {
        return sampleTimeFine;
    }

    /**
     * Set the sample time fine of measurement data.
     *
     * @param time Sample time fine.
     */
    public void setSampleTimeFine(long time) {
        sampleTimeFine = time;
    }

    /**
     * Get the acceleration data.
     *
     * @return Acceleration data in double format.
     */
    public double[] getAcc() {
        // When unset, a new zeroed array of length 3 is returned, so writes into it are lost. When
        // set, the stored array itself is returned, so changing it changes this object.
        return acc == null ? new double[3] : acc;
    }

    /**
     * Set the acceleration data.
     *
     * @param acc Acceleration data in double format.
     */
    public void setAcc(double[] acc) {
        // Null is ignored and the previous value is kept; the only trace is a log line when DEBUG
        // is on.
        if (acc == null) {
            if (DEBUG) {
                Log.i(TAG, "setAcc() - Array is null");
            }
            return;
        }
        // An array of the wrong length is rejected silently and the previous value is kept. Every
        // three-axis setter in this class follows the same rule.
        if (acc.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setAcc() - The length of array should be 3");
            }
            return;
        }
        // The caller's array is stored as is, so later changes by the caller show through the
        // getter.
        this.acc = acc;
    }

    /**
     * Get the gyroscope data.
     *
     * @return Gyroscope data in double format.
     */
    public double[] getGyr() {
        if (gyr == null) {
            return new double[3];
        }
        return gyr;
    }

    /**
     * Set the gyroscope data.
     *
     * @param gyr Gyroscope data in double format.
     */
    public void setGyr(double[] gyr) {
        if (gyr == null) {
            if (DEBUG) {
                Log.i(TAG, "setGyr() - Array is null");
            }
            return;
        }
        if (gyr.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setGyr() - The length of array should be 3");
            }
            return;
        }
        this.gyr = gyr;
    }

    /**
     * Get the magnetic field data.
     *
     * @return Magnetic field data in double format.
     */
    public double[] getMag() {
        if (mag == null) {
            return new double[3];
        }
        return mag;
    }

    /**
     * Set the magnetic field data.
     *
     * @param mag Magnetic field data in double format.
     */
    public void setMag(double[] mag) {
        if (mag == null) {
            if (DEBUG) {
                Log.i(TAG, "setMag() - Array is null");
            }
            return;
        }
        if (mag.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setMag() - The length of array should be 3");
            }
            return;
        }
        this.mag = mag;
    }

    /**
     * Get the orientation data in quaternion format.
     *
     * @return Orientation data in float format.
     */
    public float[] getQuat() {
        // The quaternion default has 4 elements, matching the length of 4 required by setQuat.
        return quat == null ? new float[4] : quat;
    }

    /**
     * Set the orientation data in quaternion format.
     *
     * @param quat Orientation data in float format
     */
    public void setQuat(float[] quat) {
        if (quat == null) {
            if (DEBUG) {
                Log.i(TAG, "setQuat() - Array is null");
            }
            return;
        }
        if (quat.length != 4) {
            if (DEBUG) {
                Log.i(TAG, "setQuat() - The length of array should be 4");
            }
            return;
        }
        this.quat = quat;
    }

    /**
     * Get the orientation data in Euler angle format.
     *
     * @return Orientation data in Euler angle format in double format.
     */
    public double[] getEuler() {
        return euler == null ? new double[3] : euler;
    }

    /**
     * Set the orientation data in Euler angle format.
     *
     * @param euler Euler angle data in double format.
     */
    public void setEuler(double[] euler) {
        if (euler == null) {
            if (DEBUG) {
                Log.i(TAG, "setEuler() - Array is null");
            }
            return;
        }
        if (euler.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setEuler() - The length of array should be 3");
            }
            return;
        }
        this.euler = euler;
    }

    /**
     * Get the free acceleration data.
     *
     * @return Free acceleration data in float format.
     */
    public float[] getFreeAcc() {
        return freeAcc == null ? new float[3] : freeAcc;
    }

    /**
     * Set the free acceleration data.
     *
     * @param freeAcc Free acceleration data in float format.
     */
    public void setFreeAcc(float[] freeAcc) {
        if (freeAcc == null) {
            if (DEBUG) {
                Log.i(TAG, "setFreeAcc() - Array is null");
            }
            return;
        }
        if (freeAcc.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setFreeAcc() - The length of array should be 3");
            }
            return;
        }
        this.freeAcc = freeAcc;
    }

    /**
     * Get the coning integral data in quaternion format.
     *
     * @return Coning integral data in Quaternion format in integer format.
     */
    public int[] getIq() {
        // The default length of 3 matches the length check in setIq.
        return iQ == null ? new int[3] : iQ;
    }

    /**
     * Set the coning integral data in quaternion format.
     *
     * @param iQ coning integral data in quaternion format in integer format.
     */
    public void setIq(int[] iQ) {
        if (iQ == null) {
            if (DEBUG) {
                Log.i(TAG, "setIq() - Array is null");
            }
            return;
        }
        if (iQ.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setIq() - The length of array should be 3");
            }
            return;
        }
        this.iQ = iQ;
    }

    /**
     * Get the sculling integral data in integer format.
     *
     * @return Sculling integral data (Velocity) in integer format.
     */
    public int[] getIv() {
        return iV == null ? new int[3] : iV;
    }

    /**
     * Set the sculling integral data in integer format.
     *
     * @param iV Sculling integral data in integer format.
     */
    public void setIv(int[] iV) {
        if (iV == null) {
            if (DEBUG) {
                Log.i(TAG, "setIv() - Array is null");
            }
            return;
        }
        if (iV.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setIv() - The length of array should be 3");
            }
            return;
        }
        this.iV = iV;
    }

    /**
     * Get the status in integer format.
     *
     * @return Status in integer format.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the status
     *
     * @param status Status in integer format.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Get the cumulative number of acceleration clipping occurrence.
     *
     * @return The cumulative number of acceleration clipping occurrence in integer format.
     */
    public int getClipCountAcc() {
        return clipCountAcc;
    }

    /**
     * Set the cumulative number of acceleration clipping occurrence.
     *
     * @param clipCountAcc The cumulative number of acceleration clipping occurrence in integer format.
     */
    public void setClipCountAcc(int clipCountAcc) {
        this.clipCountAcc = clipCountAcc;
    }

    /**
     * Get the cumulative number of gyroscope clipping occurrence.
     *
     * @return The cumulative number of gyroscope clipping occurrence in integer format.
     */
    public int getClipCountGyr() {
        return clipCountGyr;
    }

    /**
     * Set the cumulative number of gyroscope clipping occurrence.
     *
     * @param clipCountGyr The cumulative number of gyroscope clipping occurrence in integer format.
     */
    public void setClipCountGyr(int clipCountGyr) {
        this.clipCountGyr = clipCountGyr;
    }

    /**
     * Get the delta v data in double format.
     *
     * @return The value of delta v data in double format.
     */
    public double[] getDv() {
        return dV == null ? new double[3] : dV;
    }

    /**
     * Set the delta v data in double format.
     *
     * @param dV The value of delta v data in double format.
     */
    public void setDv(double[] dV) {
        if (dV == null) {
            if (DEBUG) {
                Log.i(TAG, "setDv() - Array is null");
            }
            return;
        }
        if (dV.length != 3) {
            if (DEBUG) {
                Log.i(TAG, "setDv() - The length of array should be 3");
            }
            return;
        }
        this.dV = dV;
    }

    /**
     * Get the delta q data in double format.
     *
     * @return The value of delta q in double format.
     */
    public double[] getDq() {
        // dQ is the only double array with 4 elements; its default and setDq both use 4.
        return dQ == null ? new double[4] : dQ;
    }

    /**
     * Set the delta q data.
     *
     * @param dQ The value of delta q in double format.
     */
    public void setDq(double[] dQ) {
        if (dQ == null) {
            if (DEBUG) {
                Log.i(TAG, "setDq() - Array is null");
            }
            return;
        }
        if (dQ.length != 4) {
            if (DEBUG) {
                Log.i(TAG, "setDq() - The length of array should be 4");
            }
            return;
        }
        this.dQ = dQ;
    }
}
