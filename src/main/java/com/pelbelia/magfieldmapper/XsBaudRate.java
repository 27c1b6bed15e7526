/*
 * Enum-like class of baud rates with fixed values, so it needs no native call at class load.
 * swigToEnum maps a rate in bits per second back to its constant, and toString gives the
 * constant's name.
 */
package com.pelbelia.magfieldmapper;

/**
 * Baud rates; each swigValue is the rate in bits per second, XBR_Invalid is 0.
 */
@SuppressWarnings("all")
public final class XsBaudRate {
  public final static XsBaudRate XBR_Invalid = new XsBaudRate("XBR_Invalid", 0);
  public final static XsBaudRate XBR_4800 = new XsBaudRate("XBR_4800", 4800);
  public final static XsBaudRate XBR_9600 = new XsBaudRate("XBR_9600", 9600);
  public final static XsBaudRate XBR_19k2 = new XsBaudRate("XBR_19k2", 19200);
  public final static XsBaudRate XBR_38k4 = new XsBaudRate("XBR_38k4", 38400);
  public final static XsBaudRate XBR_57k6 = new XsBaudRate("XBR_57k6", 57600);
  public final static XsBaudRate XBR_115k2 = new XsBaudRate("XBR_115k2", 115200);
  public final static XsBaudRate XBR_230k4 = new XsBaudRate("XBR_230k4", 230400);
  public final static XsBaudRate XBR_460k8 = new XsBaudRate("XBR_460k8", 460800);
  public final static XsBaudRate XBR_921k6 = new XsBaudRate("XBR_921k6", 921600);
  public final static XsBaudRate XBR_2MegaBaud = new XsBaudRate("XBR_2MegaBaud", 2000000);
  public final static XsBaudRate XBR_3_5MegaBaud = new XsBaudRate("XBR_3_5MegaBaud", 3500000);
  public final static XsBaudRate XBR_4MegaBaud = new XsBaudRate("XBR_4MegaBaud", 4000000);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Values are rates rather than positions, so the index shortcut holds only for XBR_Invalid at 0;
   * 9600 is found by the linear scan, and an unlisted rate such as 1200 throws
   * IllegalArgumentException.
   */
  public static XsBaudRate swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + XsBaudRate.class + " with value " + swigValue);
  }

  private XsBaudRate(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Each constant passes its value explicitly, so the swigNext this stores only matters for a
   * constant that would follow without one.
   */
  private XsBaudRate(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private XsBaudRate(String swigName, XsBaudRate swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Built after the constants, in the order they are written; swigNext is then reset to 0 whatever
   * the constructors stored in it.
   */
  private static XsBaudRate[] swigValues = { XBR_Invalid, XBR_4800, XBR_9600, XBR_19k2, XBR_38k4, XBR_57k6, XBR_115k2, XBR_230k4, XBR_460k8, XBR_921k6, XBR_2MegaBaud, XBR_3_5MegaBaud, XBR_4MegaBaud };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
