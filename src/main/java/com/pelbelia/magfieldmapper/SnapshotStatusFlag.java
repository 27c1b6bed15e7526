/*
 * Type-safe enumeration of 15 flag constants whose ints all come from magfieldmapperJNI getters
 * while the class initialises. Each constant pairs a name, returned by toString, with that int,
 * returned by swigValue, and swigToEnum maps an int back through the swigValues table. The private
 * constructors touch the static swigNext counter only during initialisation, so a constant built
 * without an explicit value would take the previous constant's value plus one.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public final class SnapshotStatusFlag {
  /**
   * Constants are built in declaration order as the class initialises, so any failure in these
   * native getters stops the class from loading.
   */
  public final static SnapshotStatusFlag FSFL_ClipAccX = new SnapshotStatusFlag("FSFL_ClipAccX", magfieldmapperJNI.FSFL_ClipAccX_get());
  public final static SnapshotStatusFlag FSFL_ClipAccY = new SnapshotStatusFlag("FSFL_ClipAccY", magfieldmapperJNI.FSFL_ClipAccY_get());
  public final static SnapshotStatusFlag FSFL_ClipAccZ = new SnapshotStatusFlag("FSFL_ClipAccZ", magfieldmapperJNI.FSFL_ClipAccZ_get());
  public final static SnapshotStatusFlag FSFL_ClipAccMask = new SnapshotStatusFlag("FSFL_ClipAccMask", magfieldmapperJNI.FSFL_ClipAccMask_get());
  public final static SnapshotStatusFlag FSFL_ClipGyrX = new SnapshotStatusFlag("FSFL_ClipGyrX", magfieldmapperJNI.FSFL_ClipGyrX_get());
  public final static SnapshotStatusFlag FSFL_ClipGyrY = new SnapshotStatusFlag("FSFL_ClipGyrY", magfieldmapperJNI.FSFL_ClipGyrY_get());
  public final static SnapshotStatusFlag FSFL_ClipGyrZ = new SnapshotStatusFlag("FSFL_ClipGyrZ", magfieldmapperJNI.FSFL_ClipGyrZ_get());
  public final static SnapshotStatusFlag FSFL_ClipGyrMask = new SnapshotStatusFlag("FSFL_ClipGyrMask", magfieldmapperJNI.FSFL_ClipGyrMask_get());
  public final static SnapshotStatusFlag FSFL_ClipMagX = new SnapshotStatusFlag("FSFL_ClipMagX", magfieldmapperJNI.FSFL_ClipMagX_get());
  public final static SnapshotStatusFlag FSFL_ClipMagY = new SnapshotStatusFlag("FSFL_ClipMagY", magfieldmapperJNI.FSFL_ClipMagY_get());
  public final static SnapshotStatusFlag FSFL_ClipMagZ = new SnapshotStatusFlag("FSFL_ClipMagZ", magfieldmapperJNI.FSFL_ClipMagZ_get());
  public final static SnapshotStatusFlag FSFL_ClipMagMask = new SnapshotStatusFlag("FSFL_ClipMagMask", magfieldmapperJNI.FSFL_ClipMagMask_get());
  public final static SnapshotStatusFlag FSFL_MagIsNew = new SnapshotStatusFlag("FSFL_MagIsNew", magfieldmapperJNI.FSFL_MagIsNew_get());
  public final static SnapshotStatusFlag FSFL_BaroIsNew = new SnapshotStatusFlag("FSFL_BaroIsNew", magfieldmapperJNI.FSFL_BaroIsNew_get());
  public final static SnapshotStatusFlag FSFL_RotationMask = new SnapshotStatusFlag("FSFL_RotationMask", magfieldmapperJNI.FSFL_RotationMask_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns at once when the value is a valid index and the constant at that position holds the
   * same value; for example 0 hits directly only if FSFL_ClipAccX holds 0. Otherwise all constants
   * are scanned and the first match wins, and a value such as -1 with no match throws
   * IllegalArgumentException.
   */
  public static SnapshotStatusFlag swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SnapshotStatusFlag.class + " with value " + swigValue);
  }

  private SnapshotStatusFlag(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Also moves swigNext to value plus one, so a later auto-numbered constant continues from here.
   */
  private SnapshotStatusFlag(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's int, giving two names for one value, and continues numbering after
   * it.
   */
  private SnapshotStatusFlag(String swigName, SnapshotStatusFlag swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay declared after the constants, because static initialisers run in textual order and
   * an earlier array would hold nulls; its order sets the indices swigToEnum tries first.
   */
  private static SnapshotStatusFlag[] swigValues = { FSFL_ClipAccX, FSFL_ClipAccY, FSFL_ClipAccZ, FSFL_ClipAccMask, FSFL_ClipGyrX, FSFL_ClipGyrY, FSFL_ClipGyrZ, FSFL_ClipGyrMask, FSFL_ClipMagX, FSFL_ClipMagY, FSFL_ClipMagZ, FSFL_ClipMagMask, FSFL_MagIsNew, FSFL_BaroIsNew, FSFL_RotationMask };
  /**
   * This initialiser runs only after every constant is built, resetting the counter to 0; the
   * constructors used it before then, starting from its default 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
