/*
 * Java handle over a native quaternion: the no-argument constructor creates an owned native
 * object, assign sets its four components in w, x, y, z order, and each getter reads one component
 * back through JNI on every call.
 */
package com.pelbelia.dataprocessor;

public class XsQuaternion {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsQuaternion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsQuaternion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dataprocessorJNI.delete_XsQuaternion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsQuaternion() {
    this(dataprocessorJNI.new_XsQuaternion(), true);
  }

  /**
   * w comes first: a rotation by θ about z is assign(cos θ/2, 0, 0, sin θ/2).
   */
  public void assign(double w, double x, double y, double z) {
    dataprocessorJNI.XsQuaternion_assign(swigCPtr, this, w, x, y, z);
  }

  public double w() {
    return dataprocessorJNI.XsQuaternion_w(swigCPtr, this);
  }

  public double x() {
    return dataprocessorJNI.XsQuaternion_x(swigCPtr, this);
  }

  public double y() {
    return dataprocessorJNI.XsQuaternion_y(swigCPtr, this);
  }

  public double z() {
    return dataprocessorJNI.XsQuaternion_z(swigCPtr, this);
  }

}
