/*
 * Exposes a native library's free functions and global values to Java as static methods. Each
 * method forwards straight to a matching magfieldmapperJNI call, and no state is kept on the Java
 * side. Enum arguments cross the boundary as their swigValue integers and come back through
 * swigToEnum. Native globals that are objects arrive as raw addresses and are wrapped in
 * XsArrayDescriptor proxies, or returned as null for address 0. Because it implements
 * magfieldmapperConstants, callers can also reach those constants through this class.
 */
package com.pelbelia.magfieldmapper;

public class magfieldmapper implements magfieldmapperConstants {
  /**
   * Only the flag set's integer value is passed, so the native side sees the same bits the enum
   * carries.
   */
  public static String toXsString(XsDataFlags v) {
    return magfieldmapperJNI.toXsString(v.swigValue());
  }

  /**
   * An address of 0 means no native descriptor exists, so null is returned instead of a wrapper
   * around a zero pointer. The false flag follows the SWIG convention that the proxy does not own
   * the memory, so discarding the proxy never frees the global.
   */
  public static XsArrayDescriptor getG_xsStringDescriptor() {
    long cPtr = magfieldmapperJNI.g_xsStringDescriptor_get();
    return (cPtr == 0) ? null : new XsArrayDescriptor(cPtr, false);
  }

  /**
   * This is a round trip: the code's integer goes to native, and the integer result is mapped back
   * to an XsBaudRate through swigToEnum. The result is only as good as that lookup.
   */
  public static XsBaudRate codeToRate(XsBaudCode code) {
    return XsBaudRate.swigToEnum(magfieldmapperJNI.codeToRate(code.swigValue()));
  }

  public static XsBaudCode rateToCode(XsBaudRate baudRate) {
    return XsBaudCode.swigToEnum(magfieldmapperJNI.rateToCode(baudRate.swigValue()));
  }

  /**
   * Unlike rateToCode, the result stays a raw int rather than an enum.
   */
  public static int rateToNumeric(XsBaudRate baudRate) {
    return magfieldmapperJNI.rateToNumeric(baudRate.swigValue());
  }

  /**
   * Takes a plain integer baud value and converts it in the opposite direction from rateToNumeric.
   */
  public static XsBaudRate numericToRate(int baudRate) {
    return XsBaudRate.swigToEnum(magfieldmapperJNI.numericToRate(baudRate));
  }

  /**
   * Each getter in this run crosses into native code on every call and never caches the value.
   * Callers in hot loops may want to hold the value in a local.
   */
  public static double getXsMath_e() {
    return magfieldmapperJNI.XsMath_e_get();
  }

  public static double getXsMath_pi() {
    return magfieldmapperJNI.XsMath_pi_get();
  }

  public static double getXsMath_tinyValue() {
    return magfieldmapperJNI.XsMath_tinyValue_get();
  }

  public static double getXsMath_hugeValue() {
    return magfieldmapperJNI.XsMath_hugeValue_get();
  }

  public static double getXsMath_epsilon() {
    return magfieldmapperJNI.XsMath_epsilon_get();
  }

  public static double getXsMath_sqrtEpsilon() {
    return magfieldmapperJNI.XsMath_sqrtEpsilon_get();
  }

  public static double getXsMath_denormalized() {
    return magfieldmapperJNI.XsMath_denormalized_get();
  }

  public static double getXsMath_sqrtDenormalized() {
    return magfieldmapperJNI.XsMath_sqrtDenormalized_get();
  }

  public static double getXsMath_rad2degValue() {
    return magfieldmapperJNI.XsMath_rad2degValue_get();
  }

  public static double getXsMath_deg2radValue() {
    return magfieldmapperJNI.XsMath_deg2radValue_get();
  }

  public static double getXsMath_zero() {
    return magfieldmapperJNI.XsMath_zero_get();
  }

  public static double getXsMath_pt25() {
    return magfieldmapperJNI.XsMath_pt25_get();
  }

  public static double getXsMath_pt5() {
    return magfieldmapperJNI.XsMath_pt5_get();
  }

  public static double getXsMath_minusPt5() {
    return magfieldmapperJNI.XsMath_minusPt5_get();
  }

  public static double getXsMath_one() {
    return magfieldmapperJNI.XsMath_one_get();
  }

  public static double getXsMath_minusOne() {
    return magfieldmapperJNI.XsMath_minusOne_get();
  }

  public static double getXsMath_two() {
    return magfieldmapperJNI.XsMath_two_get();
  }

  public static double getXsMath_four() {
    return magfieldmapperJNI.XsMath_four_get();
  }

  public static double getXsMath_minusTwo() {
    return magfieldmapperJNI.XsMath_minusTwo_get();
  }

  public static double getXsMath_minusHalfPi() {
    return magfieldmapperJNI.XsMath_minusHalfPi_get();
  }

  public static double getXsMath_halfPi() {
    return magfieldmapperJNI.XsMath_halfPi_get();
  }

  public static double getXsMath_twoPi() {
    return magfieldmapperJNI.XsMath_twoPi_get();
  }

  public static double getXsMath_sqrt2() {
    return magfieldmapperJNI.XsMath_sqrt2_get();
  }

  public static double getXsMath_sqrtHalf() {
    return magfieldmapperJNI.XsMath_sqrtHalf_get();
  }

  public static double getXsMath_infinity() {
    return magfieldmapperJNI.XsMath_infinity_get();
  }

  /**
   * This second family, without the XsMath_ prefix, reads separate native symbols. Nothing here
   * ties their values to the prefixed ones.
   */
  public static double getE() {
    return magfieldmapperJNI.e_get();
  }

  public static double getPi() {
    return magfieldmapperJNI.pi_get();
  }

  public static double getTinyValue() {
    return magfieldmapperJNI.tinyValue_get();
  }

  public static double getHugeValue() {
    return magfieldmapperJNI.hugeValue_get();
  }

  public static double getEpsilon() {
    return magfieldmapperJNI.epsilon_get();
  }

  public static double getSqrtEpsilon() {
    return magfieldmapperJNI.sqrtEpsilon_get();
  }

  public static double getDenormalized() {
    return magfieldmapperJNI.denormalized_get();
  }

  public static double getSqrtDenormalized() {
    return magfieldmapperJNI.sqrtDenormalized_get();
  }

  public static double getRad2degValue() {
    return magfieldmapperJNI.rad2degValue_get();
  }

  public static double getDeg2radValue() {
    return magfieldmapperJNI.deg2radValue_get();
  }

  public static double getZero() {
    return magfieldmapperJNI.zero_get();
  }

  public static double getPt25() {
    return magfieldmapperJNI.pt25_get();
  }

  public static double getPt5() {
    return magfieldmapperJNI.pt5_get();
  }

  public static double getMinusPt5() {
    return magfieldmapperJNI.minusPt5_get();
  }

  public static double getOne() {
    return magfieldmapperJNI.one_get();
  }

  public static double getMinusOne() {
    return magfieldmapperJNI.minusOne_get();
  }

  public static double getTwo() {
    return magfieldmapperJNI.two_get();
  }

  public static double getFour() {
    return magfieldmapperJNI.four_get();
  }

  public static double getMinusTwo() {
    return magfieldmapperJNI.minusTwo_get();
  }

  public static double getMinusHalfPi() {
    return magfieldmapperJNI.minusHalfPi_get();
  }

  public static double getHalfPi() {
    return magfieldmapperJNI.halfPi_get();
  }

  public static double getTwoPi() {
    return magfieldmapperJNI.twoPi_get();
  }

  public static double getSqrt2() {
    return magfieldmapperJNI.sqrt2_get();
  }

  public static double getSqrtHalf() {
    return magfieldmapperJNI.sqrtHalf_get();
  }

  public static double getInfinity() {
    return magfieldmapperJNI.infinity_get();
  }

  /**
   * These math helpers pass their argument straight through, so clamping, rounding and overflow
   * behaviour are decided natively.
   */
  public static double asinClamped(double t) {
    return magfieldmapperJNI.asinClamped(t);
  }

  public static double rad2deg(double t) {
    return magfieldmapperJNI.rad2deg(t);
  }

  public static double deg2rad(double t) {
    return magfieldmapperJNI.deg2rad(t);
  }

  public static double pow2(double t) {
    return magfieldmapperJNI.pow2(t);
  }

  public static double pow3(double t) {
    return magfieldmapperJNI.pow3(t);
  }

  /**
   * Despite its name, this returns a 32-bit Java int. Use doubleToInt64 when a 64-bit result is
   * needed.
   */
  public static int doubleToLong(double value) {
    return magfieldmapperJNI.doubleToLong(value);
  }

  public static long doubleToInt64(double value) {
    return magfieldmapperJNI.doubleToInt64(value);
  }

  /**
   * Uses the same null-on-zero, non-owning wrapping as getG_xsStringDescriptor.
   */
  public static XsArrayDescriptor getG_xsByteArrayDescriptor() {
    long cPtr = magfieldmapperJNI.g_xsByteArrayDescriptor_get();
    return (cPtr == 0) ? null : new XsArrayDescriptor(cPtr, false);
  }

  public static XsArrayDescriptor getG_xsStringArrayDescriptor() {
    long cPtr = magfieldmapperJNI.g_xsStringArrayDescriptor_get();
    return (cPtr == 0) ? null : new XsArrayDescriptor(cPtr, false);
  }

  public static XsArrayDescriptor getG_xsDeviceIdArrayDescriptor() {
    long cPtr = magfieldmapperJNI.g_xsDeviceIdArrayDescriptor_get();
    return (cPtr == 0) ? null : new XsArrayDescriptor(cPtr, false);
  }

  public static XsArrayDescriptor getG_xsDataPacketPtrArrayDescriptor() {
    long cPtr = magfieldmapperJNI.g_xsDataPacketPtrArrayDescriptor_get();
    return (cPtr == 0) ? null : new XsArrayDescriptor(cPtr, false);
  }

  /**
   * Returns nothing, so any output must come back through the given object. Both its native
   * address and the object itself are passed, and passing the object keeps the Java proxy
   * reachable until the native call returns.
   */
  public static void mfmDllVersion(XsVersion version) {
    magfieldmapperJNI.mfmDllVersion(XsVersion.getCPtr(version), version);
  }

  /**
   * Uses the same pointer-plus-object calling pattern as mfmDllVersion.
   */
  public static void mfmDllPath(XsString dllPath) {
    magfieldmapperJNI.mfmDllPath(XsString.getCPtr(dllPath), dllPath);
  }

}
