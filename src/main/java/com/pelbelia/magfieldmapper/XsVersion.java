/*
 * Holds a version handle reached through magfieldmapperJNI. Ownership decides whether delete or
 * finalize frees the handle, and zeroing it afterwards makes any further delete a no-op.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsVersion {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsVersion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsVersion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsVersion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
