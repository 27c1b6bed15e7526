/*
 * Java handle over a native data packet. Getters return new wrappers that own the native result,
 * the contains methods ask whether a field is present, and setters pass the argument's native
 * pointer together with the Java object. A packet can be built empty or from an XsMessage and
 * turned back into one with toMessage.
 */
package com.pelbelia.dataprocessor;

public class XsDataPacket {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsDataPacket(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsDataPacket obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Called by the garbage collector, so an owned native packet is freed even without an explicit
   * delete; an earlier delete makes this call do nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native packet at most once: ownership is cleared before the free and the pointer is
   * zeroed afterwards, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dataprocessorJNI.delete_XsDataPacket(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsDataPacket() {
    this(dataprocessorJNI.new_XsDataPacket__SWIG_0(), true);
  }

  /**
   * A null message is passed as pointer 0.
   */
  public XsDataPacket(XsMessage msg) {
    this(dataprocessorJNI.new_XsDataPacket__SWIG_1(XsMessage.getCPtr(msg), msg), true);
  }

  public XsMessage toMessage() {
    // Each call returns a new owning wrapper, so every result is freed on its own, by delete or by
    // the collector.
    return new XsMessage(dataprocessorJNI.XsDataPacket_toMessage(swigCPtr, this), true);
  }

  /**
   * The matching contains method tells whether the packet holds this field; the same pairing holds
   * for the other getters.
   */
  public XsVector calibratedAcceleration() {
    return new XsVector(dataprocessorJNI.XsDataPacket_calibratedAcceleration(swigCPtr, this), true);
  }

  public boolean containsCalibratedAcceleration() {
    return dataprocessorJNI.XsDataPacket_containsCalibratedAcceleration(swigCPtr, this);
  }

  public XsVector calibratedGyroscopeData() {
    return new XsVector(dataprocessorJNI.XsDataPacket_calibratedGyroscopeData(swigCPtr, this), true);
  }

  public boolean containsCalibratedGyroscopeData() {
    return dataprocessorJNI.XsDataPacket_containsCalibratedGyroscopeData(swigCPtr, this);
  }

  public XsVector calibratedMagneticField() {
    return new XsVector(dataprocessorJNI.XsDataPacket_calibratedMagneticField(swigCPtr, this), true);
  }

  public boolean containsCalibratedMagneticField() {
    return dataprocessorJNI.XsDataPacket_containsCalibratedMagneticField(swigCPtr, this);
  }

  public void setCalibratedMagneticField(XsVector data) {
    dataprocessorJNI.XsDataPacket_setCalibratedMagneticField(swigCPtr, this, XsVector.getCPtr(data), data);
  }

  /**
   * The identifier is passed by its int value, so native code receives the constant read from
   * dataprocessorJNI when the class loaded, such as XDI_CoordSysEnu.
   */
  public void setOrientationQuaternion(XsQuaternion data, XsDataIdentifier coordinateSystem) {
    dataprocessorJNI.XsDataPacket_setOrientationQuaternion(swigCPtr, this, XsQuaternion.getCPtr(data), data, coordinateSystem.swigValue());
  }

  public XsVector velocityIncrement() {
    return new XsVector(dataprocessorJNI.XsDataPacket_velocityIncrement(swigCPtr, this), true);
  }

  public boolean containsVelocityIncrement() {
    return dataprocessorJNI.XsDataPacket_containsVelocityIncrement(swigCPtr, this);
  }

  public void setVelocityIncrement(XsVector vec) {
    dataprocessorJNI.XsDataPacket_setVelocityIncrement(swigCPtr, this, XsVector.getCPtr(vec), vec);
  }

  public XsQuaternion orientationIncrement() {
    return new XsQuaternion(dataprocessorJNI.XsDataPacket_orientationIncrement(swigCPtr, this), true);
  }

  public boolean containsOrientationIncrement() {
    return dataprocessorJNI.XsDataPacket_containsOrientationIncrement(swigCPtr, this);
  }

  public void setOrientationIncrement(XsQuaternion quat) {
    dataprocessorJNI.XsDataPacket_setOrientationIncrement(swigCPtr, this, XsQuaternion.getCPtr(quat), quat);
  }

  public boolean containsFrameRange() {
    return dataprocessorJNI.XsDataPacket_containsFrameRange(swigCPtr, this);
  }

}
