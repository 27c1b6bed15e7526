/*
 * Class-based enum of five mapper result states, numbered by declaration order and converted from
 * native ints by swigToEnum.
 */
package com.pelbelia.magfieldmapper;

public final class XsMfmResultValue {
  public final static XsMfmResultValue MRV_Failed = new XsMfmResultValue("MRV_Failed");
  public final static XsMfmResultValue MRV_Bad = new XsMfmResultValue("MRV_Bad");
  public final static XsMfmResultValue MRV_Acceptable = new XsMfmResultValue("MRV_Acceptable");
  public final static XsMfmResultValue MRV_Good = new XsMfmResultValue("MRV_Good");
  public final static XsMfmResultValue MRV_Processing = new XsMfmResultValue("MRV_Processing");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Example: 3 passes the fast path because swigValues[3] is MRV_Good with value 3. For -1 both
   * the index check and the scan fail, so IllegalArgumentException is thrown.
   */
  public static XsMfmResultValue swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsMfmResultValue.class + " with value " + swigValue);
  }

  private XsMfmResultValue(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private XsMfmResultValue(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsMfmResultValue(String swigName, XsMfmResultValue swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static XsMfmResultValue[] swigValues = { MRV_Failed, MRV_Bad, MRV_Acceptable, MRV_Good, MRV_Processing };
  /**
   * Static initializers run in textual order, so the constants above are numbered 0 to 4 from
   * swigNext's default of 0; this explicit 0 is applied only after them.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
