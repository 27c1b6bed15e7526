/*
 * Type-safe enumeration of two constants: ST_Awinda takes its int from the native library and
 * ST_Full is numbered from it; swigToEnum maps ints back to constants.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public final class SnapshotType {
  public final static SnapshotType ST_Awinda = new SnapshotType("ST_Awinda", magfieldmapperJNI.ST_Awinda_get());
  /**
   * Uses the one-argument constructor, so it reads swigNext just set by ST_Awinda's constructor;
   * for a native value n, ST_Full gets n+1. Keep it after ST_Awinda.
   */
  public final static SnapshotType ST_Full = new SnapshotType("ST_Full");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SnapshotType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SnapshotType.class + " with value " + swigValue);
  }

  private SnapshotType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private SnapshotType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private SnapshotType(String swigName, SnapshotType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static SnapshotType[] swigValues = { ST_Awinda, ST_Full };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
