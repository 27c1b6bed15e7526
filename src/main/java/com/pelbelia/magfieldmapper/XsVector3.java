/*
 * Holds a three-element vector handle reached through magfieldmapperJNI. The handle is freed once,
 * and only if this wrapper was built as its owner; getCPtr maps a null wrapper to 0.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsVector3 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsVector3(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsVector3 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsVector3(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
