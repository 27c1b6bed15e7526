/*
 * Enum-like class of native array memory flags with fixed bit values; swigToEnum maps a single
 * flag value back to its constant.
 */
package com.pelbelia.magfieldmapper;

/**
 * Memory flags of native arrays; values are bits and may be combined natively.
 */
@SuppressWarnings("all")
public final class XsDataFlags {
  public final static XsDataFlags XSDF_None = new XsDataFlags("XSDF_None", 0);
  public final static XsDataFlags XSDF_Managed = new XsDataFlags("XSDF_Managed", 1);
  public final static XsDataFlags XSDF_FixedSize = new XsDataFlags("XSDF_FixedSize", 2);
  public final static XsDataFlags XSDF_Empty = new XsDataFlags("XSDF_Empty", 4);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * 0, 1 and 2 hit the index shortcut; 4 is past the array length, so the scan finds XSDF_Empty. A
   * combined value such as 3 matches no constant and throws IllegalArgumentException.
   */
  public static XsDataFlags swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsDataFlags.class + " with value " + swigValue);
  }

  private XsDataFlags(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private XsDataFlags(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsDataFlags(String swigName, XsDataFlags swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Built after the constants; swigNext is then reset to 0.
   */
  private static XsDataFlags[] swigValues = { XSDF_None, XSDF_Managed, XSDF_FixedSize, XSDF_Empty };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
