/*
 * Maps result codes to shared instances, each carrying a name for toString and an int from
 * swigValue. swigToEnum returns the very same instance for a code, and since the constructors are
 * private these three are the only values.
 */
package com.pelbelia.magfieldmapper;

/**
 * Result codes of the native calls, e.g. of XsMfm.loadInputFile.
 */
public final class XsResultValue {
  public final static XsResultValue XRV_OK = new XsResultValue("XRV_OK", 0);
  public final static XsResultValue XRV_NOFILE = new XsResultValue("XRV_NOFILE", 1);
  public final static XsResultValue XRV_DATACORRUPT = new XsResultValue("XRV_DATACORRUPT", 2);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Code 1 hits the index path and returns XRV_NOFILE. A code whose slot holds another value falls
   * back to a linear scan, and an unknown code such as 5 throws IllegalArgumentException.
   */
  public static XsResultValue swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsResultValue.class + " with value " + swigValue);
  }

  private XsResultValue(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * This constructor also moves swigNext past the given value, so a later name-only constructor
   * would number on from it.
   */
  private XsResultValue(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsResultValue(String swigName, XsResultValue swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static XsResultValue[] swigValues = { XRV_OK, XRV_NOFILE, XRV_DATACORRUPT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
