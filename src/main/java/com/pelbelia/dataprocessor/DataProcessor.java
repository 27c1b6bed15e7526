/*
 * Java handle over a native DataProcessor reached through dataprocessorJNI: it keeps the native
 * pointer and whether it owns it, and processPacket passes both its own pointer and the packet's
 * pointer into native code.
 */
package com.pelbelia.dataprocessor;

public class DataProcessor {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DataProcessor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DataProcessor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dataprocessorJNI.delete_DataProcessor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataProcessor(short a, short b, double rate) {
    this(dataprocessorJNI.new_DataProcessor(a, b, rate), true);
  }

  public boolean processPacket(XsDataPacket packet) {
    // A null packet is passed as pointer 0.
    return dataprocessorJNI.DataProcessor_processPacket(swigCPtr, this, XsDataPacket.getCPtr(packet), packet);
  }

}
