/*
 * Holds a matrix handle reached through magfieldmapperJNI. Only a wrapper built with cMemoryOwn
 * true frees it, and it does so once, through delete or finalize; getCPtr maps a null wrapper to
 * 0.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsMatrix {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsMatrix(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsMatrix obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsMatrix(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
