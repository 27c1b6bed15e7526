/*
 * Wraps a native record of three vectors, one each for acc, gyr and mag, reached through JNI.
 * Getters return XsVector3 wrappers that do not own their memory, while setters hand a vector's
 * address to native code. Public constructors take ownership of a new native record. delete()
 * frees it once, and finalize() falls back to it.
 */
package com.pelbelia.magfieldmapper;

public class XsCalibratedData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsCalibratedData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsCalibratedData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is zeroed after, so later calls
   * free nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsCalibratedData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setM_acc(XsVector3 value) {
    magfieldmapperJNI.XsCalibratedData_m_acc_set(swigCPtr, this, XsVector3.getCPtr(value), value);
  }

  /**
   * A zero address from native code becomes null rather than a wrapper around address zero.
   */
  public XsVector3 getM_acc() {
    long cPtr = magfieldmapperJNI.XsCalibratedData_m_acc_get(swigCPtr, this);
    return (cPtr == 0) ? null : new XsVector3(cPtr, false);
  }

  public void setM_gyr(XsVector3 value) {
    magfieldmapperJNI.XsCalibratedData_m_gyr_set(swigCPtr, this, XsVector3.getCPtr(value), value);
  }

  public XsVector3 getM_gyr() {
    long cPtr = magfieldmapperJNI.XsCalibratedData_m_gyr_get(swigCPtr, this);
    return (cPtr == 0) ? null : new XsVector3(cPtr, false);
  }

  public void setM_mag(XsVector3 value) {
    magfieldmapperJNI.XsCalibratedData_m_mag_set(swigCPtr, this, XsVector3.getCPtr(value), value);
  }

  public XsVector3 getM_mag() {
    long cPtr = magfieldmapperJNI.XsCalibratedData_m_mag_get(swigCPtr, this);
    return (cPtr == 0) ? null : new XsVector3(cPtr, false);
  }

  public XsCalibratedData() {
    this(magfieldmapperJNI.new_XsCalibratedData__SWIG_0(), true);
  }

  public XsCalibratedData(XsCalibratedData other) {
    this(magfieldmapperJNI.new_XsCalibratedData__SWIG_1(XsCalibratedData.getCPtr(other), other), true);
  }

}
