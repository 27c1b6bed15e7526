/*
 * Keeps a handle (swigCPtr) to a device id that is reached only through magfieldmapperJNI. An id
 * built from a BigInteger serial number owns its handle, and getCPtr passes 0 for a null wrapper.
 */
package com.pelbelia.magfieldmapper;

import java.math.BigInteger;

/**
 * Java handle for a native device id.
 */
public class XsDeviceId {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsDeviceId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsDeviceId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * This method is synchronized and zeroes the handle, so a second call, or a finalize after an
   * explicit delete, frees nothing twice. A wrapper that does not own its handle only forgets it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsDeviceId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsDeviceId(BigInteger serialNumber) {
    this(magfieldmapperJNI.new_XsDeviceId(serialNumber), true);
  }

  /**
   * The id as an unsigned 64-bit value.
   */
  public BigInteger toInt() {
    return magfieldmapperJNI.XsDeviceId_toInt(swigCPtr, this);
  }

}
