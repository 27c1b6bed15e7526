/*
 * Wraps a native port description held through a pointer stored as a long, and forwards every
 * getter and setter to magfieldmapperJNI with that pointer. A port is built from a name or a USB
 * bus number, optionally with a baud rate and line options, which cross to native code as enum
 * integer values. delete releases native memory, either called directly or from finalize.
 */
package com.pelbelia.magfieldmapper;

public class XsPortInfo {
  /**
   * Address of the native object; 0 means there is none, as after delete.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; the protected constructor can wrap a
   * pointer without taking ownership.
   */
  protected transient boolean swigCMemOwn;

  protected XsPortInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsPortInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and finalize cannot both free the object. Ownership is
   * cleared before the native free and the pointer zeroed after, so a second call does nothing,
   * and a non-owning wrapper just drops the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsPortInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsPortInfo() {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_0(), true);
  }

  public XsPortInfo(XsString portName, XsBaudRate baudrate, XsPortLinesOptions lineOptions) {
    // The XsString is passed with its pointer so it stays reachable for the call. A null baudrate
    // or lineOptions throws NullPointerException because swigValue is called on it, while a null
    // portName sends pointer 0.
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_1(XsString.getCPtr(portName), portName, baudrate.swigValue(), lineOptions.swigValue()), true);
  }

  public XsPortInfo(XsString portName, XsBaudRate baudrate) {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_2(XsString.getCPtr(portName), portName, baudrate.swigValue()), true);
  }

  public XsPortInfo(XsString portName) {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_3(XsString.getCPtr(portName), portName), true);
  }

  public XsPortInfo(int usbBus, XsBaudRate baudrate, XsPortLinesOptions lineOptions) {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_4(usbBus, baudrate.swigValue(), lineOptions.swigValue()), true);
  }

  public XsPortInfo(int usbBus, XsBaudRate baudrate) {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_5(usbBus, baudrate.swigValue()), true);
  }

  public XsPortInfo(int usbBus) {
    this(magfieldmapperJNI.new_XsPortInfo__SWIG_6(usbBus), true);
  }

  public void clear() {
    magfieldmapperJNI.XsPortInfo_clear(swigCPtr, this);
  }

  public boolean empty() {
    return magfieldmapperJNI.XsPortInfo_empty(swigCPtr, this);
  }

  public int portNumber() {
    return magfieldmapperJNI.XsPortInfo_portNumber(swigCPtr, this);
  }

  public XsString portName() {
    // The result is built with ownership set, so it frees its own native string.
    return new XsString(magfieldmapperJNI.XsPortInfo_portName(swigCPtr, this), true);
  }

  public String portName_c_str() {
    return magfieldmapperJNI.XsPortInfo_portName_c_str(swigCPtr, this);
  }

  public void setPortName(XsString portName) {
    magfieldmapperJNI.XsPortInfo_setPortName(swigCPtr, this, XsString.getCPtr(portName), portName);
  }

  public boolean isUsb() {
    return magfieldmapperJNI.XsPortInfo_isUsb(swigCPtr, this);
  }

  public boolean isNetwork() {
    return magfieldmapperJNI.XsPortInfo_isNetwork(swigCPtr, this);
  }

  public XsString networkServiceName() {
    return new XsString(magfieldmapperJNI.XsPortInfo_networkServiceName(swigCPtr, this), true);
  }

  public int usbBus() {
    return magfieldmapperJNI.XsPortInfo_usbBus(swigCPtr, this);
  }

  public int usbAddress() {
    return magfieldmapperJNI.XsPortInfo_usbAddress(swigCPtr, this);
  }

  public XsBaudRate baudrate() {
    return XsBaudRate.swigToEnum(magfieldmapperJNI.XsPortInfo_baudrate(swigCPtr, this));
  }

  public void setBaudrate(XsBaudRate baudrate) {
    magfieldmapperJNI.XsPortInfo_setBaudrate(swigCPtr, this, baudrate.swigValue());
  }

  public XsDeviceId deviceId() {
    return new XsDeviceId(magfieldmapperJNI.XsPortInfo_deviceId(swigCPtr, this), true);
  }

  public void setDeviceId(XsDeviceId deviceId) {
    magfieldmapperJNI.XsPortInfo_setDeviceId(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public XsPortLinesOptions linesOptions() {
    return XsPortLinesOptions.swigToEnum(magfieldmapperJNI.XsPortInfo_linesOptions(swigCPtr, this));
  }

  public void setLinesOptions(XsPortLinesOptions lineOptions) {
    magfieldmapperJNI.XsPortInfo_setLinesOptions(swigCPtr, this, lineOptions.swigValue());
  }

  public void getVidPid(SWIGTYPE_p_unsigned_short vid, SWIGTYPE_p_unsigned_short pid) {
    magfieldmapperJNI.XsPortInfo_getVidPid(swigCPtr, this, SWIGTYPE_p_unsigned_short.getCPtr(vid), SWIGTYPE_p_unsigned_short.getCPtr(pid));
  }

  public void setVidPid(int vid, int pid) {
    // Ints carry the unsigned short values seen in getVidPid, since 0 to 65535 does not fit a Java
    // short.
    magfieldmapperJNI.XsPortInfo_setVidPid(swigCPtr, this, vid, pid);
  }

}
