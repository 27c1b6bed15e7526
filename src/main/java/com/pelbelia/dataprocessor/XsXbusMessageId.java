/*
 * Enum-like class mirroring native message id constants: each instance pairs a name with the int
 * read from dataprocessorJNI when the class loads, and XsMessage passes that int to native code.
 */
package com.pelbelia.dataprocessor;

public final class XsXbusMessageId {
  public final static XsXbusMessageId XMID_DeviceId = new XsXbusMessageId("XMID_DeviceId", dataprocessorJNI.XMID_DeviceId_get());
  public final static XsXbusMessageId XMID_MtData2 = new XsXbusMessageId("XMID_MtData2", dataprocessorJNI.XMID_MtData2_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index shortcut holds only when a native value equals its position in the array; otherwise
   * a linear scan runs, and an unknown value throws IllegalArgumentException.
   */
  public static XsXbusMessageId swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsXbusMessageId.class + " with value " + swigValue);
  }

  private XsXbusMessageId(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Every constant here uses this constructor; swigNext records value + 1 for a constant that
   * would follow without an explicit value.
   */
  private XsXbusMessageId(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsXbusMessageId(String swigName, XsXbusMessageId swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Built after the constants, in the order they are written; swigNext is then reset to 0.
   */
  private static XsXbusMessageId[] swigValues = { XMID_DeviceId, XMID_MtData2 };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
