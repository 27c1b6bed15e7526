/*
 * Holds a native pressure value and its age, created, read and written through magfieldmapperJNI.
 * Constructors own the native object, and delete, called directly or by finalize, frees it once
 * and then zeroes the pointer.
 */
package com.pelbelia.magfieldmapper;

public class XsPressure {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsPressure(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsPressure obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsPressure(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsPressure(double pressure, short age) {
    this(magfieldmapperJNI.new_XsPressure__SWIG_0(pressure, age), true);
  }

  public XsPressure(double pressure) {
    this(magfieldmapperJNI.new_XsPressure__SWIG_1(pressure), true);
  }

  public XsPressure() {
    this(magfieldmapperJNI.new_XsPressure__SWIG_2(), true);
  }

  public XsPressure(XsPressure o) {
    // Builds a new owned native object from o's pointer; a null o sends pointer 0.
    this(magfieldmapperJNI.new_XsPressure__SWIG_3(XsPressure.getCPtr(o), o), true);
  }

  public void setM_pressure(double value) {
    magfieldmapperJNI.XsPressure_m_pressure_set(swigCPtr, this, value);
  }

  public double getM_pressure() {
    return magfieldmapperJNI.XsPressure_m_pressure_get(swigCPtr, this);
  }

  /**
   * Age is a Java short, so only -32768 to 32767 can be passed from this side.
   */
  public void setM_pressureAge(short value) {
    magfieldmapperJNI.XsPressure_m_pressureAge_set(swigCPtr, this, value);
  }

  public short getM_pressureAge() {
    return magfieldmapperJNI.XsPressure_m_pressureAge_get(swigCPtr, this);
  }

}
