/*
 * Java handle over a native message built from an XsXbusMessageId; the set methods write a value
 * into its data at a byte offset, and toHexString returns the whole message as text in a new
 * owning XsString.
 */
package com.pelbelia.dataprocessor;

public class XsMessage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsMessage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dataprocessorJNI.delete_XsMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsMessage(XsXbusMessageId msgId) {
    // The id is passed by its native int value.
    this(dataprocessorJNI.new_XsMessage(msgId.swigValue()), true);
  }

  public void setDataByte(short value, long offset) {
    dataprocessorJNI.XsMessage_setDataByte(swigCPtr, this, value, offset);
  }

  public void setDataShort(int value, long offset) {
    dataprocessorJNI.XsMessage_setDataShort(swigCPtr, this, value, offset);
  }

  /**
   * PelbeliaDotLogger writes a device id this way at offset 0, then splits toHexString on spaces
   * to get the message bytes.
   */
  public void setDataLong(long value, long offset) {
    dataprocessorJNI.XsMessage_setDataLong(swigCPtr, this, value, offset);
  }

  public XsString toHexString() {
    return new XsString(dataprocessorJNI.XsMessage_toHexString(swigCPtr, this), true);
  }

}
