/*
 * Wraps a native object holding one int, read and written through JNI calls on the stored pointer;
 * objects made by the public constructors own that native memory and free it in delete or on
 * finalisation.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsAnalogInData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsAnalogInData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsAnalogInData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when owned, clearing the flag first so a repeated call cannot free
   * twice; the pointer is zeroed either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsAnalogInData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setM_data(int value) {
    magfieldmapperJNI.XsAnalogInData_m_data_set(swigCPtr, this, value);
  }

  public int getM_data() {
    return magfieldmapperJNI.XsAnalogInData_m_data_get(swigCPtr, this);
  }

  public XsAnalogInData() {
    this(magfieldmapperJNI.new_XsAnalogInData__SWIG_0(), true);
  }

  public XsAnalogInData(int data) {
    this(magfieldmapperJNI.new_XsAnalogInData__SWIG_1(data), true);
  }

}
