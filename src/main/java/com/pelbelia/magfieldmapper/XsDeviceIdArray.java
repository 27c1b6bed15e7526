/*
 * Wraps an id list that is queried by handle through magfieldmapperJNI. The no-argument
 * constructor creates a list this wrapper owns, and each element read through at comes back as its
 * own XsDeviceId.
 */
package com.pelbelia.magfieldmapper;

public class XsDeviceIdArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsDeviceIdArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsDeviceIdArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before delete_XsDeviceIdArray is called and the handle is then zeroed, so
   * repeated calls or a later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsDeviceIdArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsDeviceIdArray() {
    this(magfieldmapperJNI.new_XsDeviceIdArray(), true);
  }

  public boolean empty() {
    return magfieldmapperJNI.XsDeviceIdArray_empty(swigCPtr, this);
  }

  public long size() {
    return magfieldmapperJNI.XsDeviceIdArray_size(swigCPtr, this);
  }

  /**
   * Returns a copy of the id at index, owned by the returned wrapper.
   */
  public XsDeviceId at(long index) {
    // There is no range check on the Java side, so bound index by size(), which reports a long.
    return new XsDeviceId(magfieldmapperJNI.XsDeviceIdArray_at(swigCPtr, this, index), true);
  }

}
