/*
 * Java handle over a native vector of doubles: XsVector(sz) creates an owned vector of that size,
 * and value and setValue read and write one element by index through JNI.
 */
package com.pelbelia.dataprocessor;

public class XsVector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the pointer even when not owned means a borrowed handle also stops pointing at native
   * memory after delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dataprocessorJNI.delete_XsVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsVector(long sz) {
    this(dataprocessorJNI.new_XsVector(sz), true);
  }

  public double value(long index) {
    return dataprocessorJNI.XsVector_value(swigCPtr, this, index);
  }

  public void setValue(long index, double val) {
    dataprocessorJNI.XsVector_setValue(swigCPtr, this, index, val);
  }

}
