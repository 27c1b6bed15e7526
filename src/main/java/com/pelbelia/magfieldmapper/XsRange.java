/*
 * Wraps a native integer range set by first and last bounds, and forwards each query and setRange
 * call with the stored pointer to magfieldmapperJNI. Constructors allocate and own the native
 * object. delete, called directly or by finalize, frees it once and zeroes the pointer, so later
 * calls pass pointer 0.
 */
package com.pelbelia.magfieldmapper;

public class XsRange {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsRange(int first, int last) {
    this(magfieldmapperJNI.new_XsRange__SWIG_0(first, last), true);
  }

  /**
   * Only the last bound is given; the first is left to the native default.
   */
  public XsRange(int last) {
    this(magfieldmapperJNI.new_XsRange__SWIG_1(last), true);
  }

  public XsRange() {
    this(magfieldmapperJNI.new_XsRange__SWIG_2(), true);
  }

  public XsRange(XsRange o) {
    // Builds a new owned native object from o's pointer; a null o sends pointer 0.
    this(magfieldmapperJNI.new_XsRange__SWIG_3(XsRange.getCPtr(o), o), true);
  }

  public int count() {
    return magfieldmapperJNI.XsRange_count(swigCPtr, this);
  }

  public int interval() {
    return magfieldmapperJNI.XsRange_interval(swigCPtr, this);
  }

  public boolean contains(int value) {
    return magfieldmapperJNI.XsRange_contains(swigCPtr, this, value);
  }

  public void setRange(int first, int last) {
    magfieldmapperJNI.XsRange_setRange(swigCPtr, this, first, last);
  }

  public boolean empty() {
    return magfieldmapperJNI.XsRange_empty(swigCPtr, this);
  }

  public int first() {
    return magfieldmapperJNI.XsRange_first(swigCPtr, this);
  }

  public int last() {
    return magfieldmapperJNI.XsRange_last(swigCPtr, this);
  }

}
