/*
 * Enum-like class mirroring native data identifier constants: each instance pairs a name with the
 * int value read from dataprocessorJNI when the class loads, and swigToEnum maps an int back to
 * its instance.
 */
package com.pelbelia.dataprocessor;

public final class XsDataIdentifier {
  public final static XsDataIdentifier XDI_CoordSysEnu = new XsDataIdentifier("XDI_CoordSysEnu", dataprocessorJNI.XDI_CoordSysEnu_get());
  public final static XsDataIdentifier XDI_AwindaSnapshot = new XsDataIdentifier("XDI_AwindaSnapshot", dataprocessorJNI.XDI_AwindaSnapshot_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, which hits only when a value equals its position;
   * otherwise it scans every instance and throws IllegalArgumentException when none matches.
   */
  public static XsDataIdentifier swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsDataIdentifier.class + " with value " + swigValue);
  }

  private XsDataIdentifier(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private XsDataIdentifier(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsDataIdentifier(String swigName, XsDataIdentifier swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Static fields initialize in the order written, so the constants exist before this array lists
   * them, and swigNext is then reset to 0 whatever the constructors stored.
   */
  private static XsDataIdentifier[] swigValues = { XDI_CoordSysEnu, XDI_AwindaSnapshot };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
