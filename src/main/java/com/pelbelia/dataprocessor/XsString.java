/*
 * Java handle over a native string, returned owned by XsMessage.toHexString; c_str returns its
 * text as a Java String through JNI.
 */
package com.pelbelia.dataprocessor;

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
        dataprocessorJNI.delete_XsString(swigCPtr);
      }
      // The pointer is zeroed even when the string isn't owned, so the handle is unusable after
      // delete either way.
      swigCPtr = 0;
    }
  }

  public String c_str() {
    return dataprocessorJNI.XsString_c_str(swigCPtr, this);
  }

}
