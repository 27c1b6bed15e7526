/*
 * Wraps a string handle reached through magfieldmapperJNI. The String constructor creates a handle
 * this wrapper owns and frees once, through delete or finalize; a handle passed in with cMemoryOwn
 * false is never freed here.
 */
package com.pelbelia.magfieldmapper;

public class XsString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsString(String str) {
    this(magfieldmapperJNI.new_XsString(str), true);
  }

}
