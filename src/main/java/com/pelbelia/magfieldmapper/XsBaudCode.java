/*
 * Type-safe enumeration of 14 codes whose ints all come from magfieldmapperJNI getters as the
 * class initialises, so no constant here is auto-numbered. Each constant carries a name for
 * toString and an int for swigValue, and swigToEnum turns an int from native code back into the
 * matching constant.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public final class XsBaudCode {
  public final static XsBaudCode XBC_4k8 = new XsBaudCode("XBC_4k8", magfieldmapperJNI.XBC_4k8_get());
  public final static XsBaudCode XBC_9k6 = new XsBaudCode("XBC_9k6", magfieldmapperJNI.XBC_9k6_get());
  public final static XsBaudCode XBC_19k2 = new XsBaudCode("XBC_19k2", magfieldmapperJNI.XBC_19k2_get());
  public final static XsBaudCode XBC_38k4 = new XsBaudCode("XBC_38k4", magfieldmapperJNI.XBC_38k4_get());
  public final static XsBaudCode XBC_57k6 = new XsBaudCode("XBC_57k6", magfieldmapperJNI.XBC_57k6_get());
  public final static XsBaudCode XBC_115k2 = new XsBaudCode("XBC_115k2", magfieldmapperJNI.XBC_115k2_get());
  public final static XsBaudCode XBC_230k4 = new XsBaudCode("XBC_230k4", magfieldmapperJNI.XBC_230k4_get());
  public final static XsBaudCode XBC_460k8 = new XsBaudCode("XBC_460k8", magfieldmapperJNI.XBC_460k8_get());
  public final static XsBaudCode XBC_921k6 = new XsBaudCode("XBC_921k6", magfieldmapperJNI.XBC_921k6_get());
  public final static XsBaudCode XBC_921k6Legacy = new XsBaudCode("XBC_921k6Legacy", magfieldmapperJNI.XBC_921k6Legacy_get());
  public final static XsBaudCode XBC_2MegaBaud = new XsBaudCode("XBC_2MegaBaud", magfieldmapperJNI.XBC_2MegaBaud_get());
  public final static XsBaudCode XBC_3_5MegaBaud = new XsBaudCode("XBC_3_5MegaBaud", magfieldmapperJNI.XBC_3_5MegaBaud_get());
  public final static XsBaudCode XBC_4MegaBaud = new XsBaudCode("XBC_4MegaBaud", magfieldmapperJNI.XBC_4MegaBaud_get());
  /**
   * An ordinary constant, so swigToEnum returns it for its value like any other rather than
   * throwing.
   */
  public final static XsBaudCode XBC_Invalid = new XsBaudCode("XBC_Invalid", magfieldmapperJNI.XBC_Invalid_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Constant-time path when a code's value equals its position in swigValues; value 3 hits index 3
   * only if XBC_38k4 holds 3. Otherwise a linear scan of all 14 constants returns the first match,
   * so when two share a value the earlier one wins; no match throws IllegalArgumentException.
   */
  public static XsBaudCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsBaudCode.class + " with value " + swigValue);
  }

  private XsBaudCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private XsBaudCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsBaudCode(String swigName, XsBaudCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Its order defines the indices checked by swigToEnum's fast path, and it must follow the
   * constant declarations so that they are built first.
   */
  private static XsBaudCode[] swigValues = { XBC_4k8, XBC_9k6, XBC_19k2, XBC_38k4, XBC_57k6, XBC_115k2, XBC_230k4, XBC_460k8, XBC_921k6, XBC_921k6Legacy, XBC_2MegaBaud, XBC_3_5MegaBaud, XBC_4MegaBaud, XBC_Invalid };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
