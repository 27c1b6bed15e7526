/*
 * Holds a vector handle reached through magfieldmapperJNI. delete clears ownership before freeing
 * and then zeroes the handle, so repeated calls and finalize free it at most once.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class XsVector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
