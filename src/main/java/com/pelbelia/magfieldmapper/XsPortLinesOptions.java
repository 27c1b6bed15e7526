/*
 * Represents port line options as a closed set of shared instances, each with a name for toString
 * and an int from swigValue. swigToEnum turns an int back into that same instance, so options can
 * be compared with ==.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public final class XsPortLinesOptions {
  public final static XsPortLinesOptions XPLO_Invalid = new XsPortLinesOptions("XPLO_Invalid", 0);
  public final static XsPortLinesOptions XPLO_RtsCtsFlowControl = new XsPortLinesOptions("XPLO_RtsCtsFlowControl", 1);
  public final static XsPortLinesOptions XPLO_DtrDsrFlowControl = new XsPortLinesOptions("XPLO_DtrDsrFlowControl", 2);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The value is tried as an index first: swigToEnum(2) finds XPLO_DtrDsrFlowControl at
   * swigValues[2], whose value is 2. Otherwise all entries are scanned, and a value no entry
   * holds, such as 3 or -1, throws IllegalArgumentException.
   */
  public static XsPortLinesOptions swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsPortLinesOptions.class + " with value " + swigValue);
  }

  private XsPortLinesOptions(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private XsPortLinesOptions(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsPortLinesOptions(String swigName, XsPortLinesOptions swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * This is declared after the constants so it is filled with them rather than with nulls. Keeping
   * them in value order keeps the index fast path hitting.
   */
  private static XsPortLinesOptions[] swigValues = { XPLO_Invalid, XPLO_RtsCtsFlowControl, XPLO_DtrDsrFlowControl };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
