/*
 * Holds a string-array handle reached through magfieldmapperJNI. It is freed at most once, through
 * delete or finalize, and only when this wrapper owns it; getCPtr gives 0 for null.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsStringArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsStringArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsStringArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsStringArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
