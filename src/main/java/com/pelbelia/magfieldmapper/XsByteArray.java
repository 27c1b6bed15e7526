/*
 * Wraps a native byte array reached through JNI, holding its address and whether this object must
 * free it. Each public constructor asks the native side to build an array and takes ownership of
 * it. delete() frees it once, and finalize() calls delete() as a fallback. data() hands out a view
 * of the bytes that does not own them.
 */
package com.pelbelia.magfieldmapper;

public class XsByteArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsByteArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsByteArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the address is zeroed after it, so a second call, or
   * the finalizer running later, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsByteArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsByteArray(long capacity, SWIGTYPE_p_unsigned_char data) {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_0(capacity, SWIGTYPE_p_unsigned_char.getCPtr(data)), true);
  }

  public XsByteArray(long capacity) {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_1(capacity), true);
  }

  public XsByteArray() {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_2(), true);
  }

  public XsByteArray(XsByteArray src) {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_3(XsByteArray.getCPtr(src), src), true);
  }

  public XsByteArray(SWIGTYPE_p_unsigned_char cstr, long size, XsDataFlags dataFlags) {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_4(SWIGTYPE_p_unsigned_char.getCPtr(cstr), size, dataFlags.swigValue()), true);
  }

  public XsByteArray(XsString src) {
    this(magfieldmapperJNI.new_XsByteArray__SWIG_5(XsString.getCPtr(src), src), true);
  }

  public SWIGTYPE_p_unsigned_char data() {
    long cPtr = magfieldmapperJNI.XsByteArray_data__SWIG_0(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

}
