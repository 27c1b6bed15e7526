/*
 * Wraps a native descriptor object created through JNI; an instance built by the public
 * constructor owns that memory and releases it via delete or finalize.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsArrayDescriptor {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsArrayDescriptor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsArrayDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so concurrent delete and finalize calls free the native object once; a pointer
   * the wrapper does not own is only zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsArrayDescriptor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsArrayDescriptor() {
    this(magfieldmapperJNI.new_XsArrayDescriptor(), true);
  }

}
