/*
 * Keeps every wrapped object in one static map under a handle that grows by 16 with each
 * allocation and is never handed out twice. Each wrapper method therefore looks up its object by
 * handle and runs plain Java on it, and delete only drops the map entry. An XsMfm handle owns a
 * list of callback handles and a map of loaded devices kept in insertion order. loadInputFile adds
 * a device only when its file parsed without a framing or checksum error and held a four-byte
 * device id message. startProcessing then fits that device and reports to every registered
 * callback, skipping one held weakly whose Java object has been collected. Only after that fit do
 * the compensation getters, residual histograms and result writers see fitted data. Per-device
 * getters given an id that was never loaded work on a fresh empty device, so they return empty
 * arrays, NaN for the norm's standard deviation and mean, an empty string or false, rather than
 * throwing.
 */
package com.pelbelia.magfieldmapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Stand-in for the vendor's native magnetic field mapper library (libmagfieldmapper_java64) and
 * its SWIG JNI class, which can't be had; plain Java. Each native object is a Java object in a
 * handle table, under the "pointer" that its wrapper holds.
 * <p>
 * The mapper works from its input. loadInputFile reads .mtb files: messages 0xFA, bus id, MID, LEN
 * (0xFF: 2-byte big-endian length follows), data, checksum (bus id..checksum sums to 0); a DeviceId
 * message (MID 0x01, 4-byte id) first, then MtData2 messages (MID 0x36) whose items (2-byte id,
 * 1-byte size, payload) give the magnetic field (0xC020, 3 x float32) and the orientation
 * (0x201x, 4 x float32 w, x, y, z). startProcessing fits an axis-aligned ellipsoid to the field
 * samples (hard-iron offset, per-axis soft-iron scale), rates the spread of the corrected field
 * norm and reports through the callbacks' onMfmDone. writeResultToFile writes the result, 54 bytes,
 * little-endian:
 * <pre>
 *  0 u8 format version (1)      1 u8 XsMfmResultValue      2 u32 device id
 *  6 f32[3] hard-iron offset   18 f32[3] soft-iron scale  30 f32 corrected field norm
 * 34 f32 relative std of norm  38 f32 max relative error  42 f32 mean dip angle (deg)
 * 46 u32 sample count          50 u16 0                   52 u16 sum of bytes 0..51
 * </pre>
 * Structs keep the values they are given; baud conversions and XsMath values are real. There is
 * no hardware: scans find no device, logging and writing to a device fail.
 */
public class magfieldmapperJNI {
  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong();

  private static long put(Object o) { long p = nextHandle.addAndGet(16); objects.put(p, o); return p; }
  @SuppressWarnings("unchecked")
  private static <T> T get(long p) { return (T) objects.get(p); }
  private static void del(long p) { objects.remove(p); }

  private static class Bytes extends ArrayList<Short> { long reserved; }
  private static class Port { String name = ""; int baud, lines, bus, vid, pid; boolean usb; long dev; }
  private static class Mfm { final List<Long> cbs = new ArrayList<>(); final Map<Long, Dev> devs = new LinkedHashMap<>(); }
  private static class Dev {
    Long id; boolean corrupt, fitted; int result = -1;
    List<double[]> mag = new ArrayList<>(), vert = new ArrayList<>(), mfm = new ArrayList<>();
    double[] off = new double[3], scale = {1, 1, 1}, resid = {}, dipRes = {}, vertRes = {};
    double r, sigma, maxErr, dip;
  }

  static final int MIN_SAMPLES = 10;
  static final double GOOD = 0.02, ACCEPTABLE = 0.05; // limits of the relative std of the corrected norm
  private static final int RESULT_SIZE = 54;
  private static final int[] VERSION = {2020, 1, 0};
  private static final int[] RATES = {4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600, 921600, 2000000, 3500000, 4000000};
  private static final double[] BINS = new double[21];
  static { for (int i = 0; i < BINS.length; i++) BINS[i] = (i - 10) * 0.01; }
  private static final long G_STRING = put("XsString"), G_BYTES = put("XsByteArray"), G_STRINGS = put("XsStringArray"), G_IDS = put("XsDeviceIdArray"), G_PACKETS = put("XsDataPacketPtrArray");

  // ---- constants
  public static int THREAD_PRIORITY_IDLE_get() { return 0; }
  public static int THREAD_PRIORITY_LOWEST_get() { return 1; }
  public static int THREAD_PRIORITY_BELOW_NORMAL_get() { return 2; }
  public static int THREAD_PRIORITY_NORMAL_get() { return 3; }
  public static int THREAD_PRIORITY_ABOVE_NORMAL_get() { return 4; }
  public static int THREAD_PRIORITY_HIGHEST_get() { return 5; }
  public static int THREAD_PRIORITY_TIME_CRITICAL_get() { return 6; }
  public static String __LOC___get() { return ""; }
  public static int _CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES_get() { return 1; }
  public static String PELBELIA_PFSHARED_get() { return "s"; }
  public static String PELBELIA_PFPRE_get() { return "linux"; }
  public static String PELBELIA_PFBITS_get() { return "64"; }
  public static int QT_NO_DEBUG_get() { return 1; }
  public static int PELBELIA_CONFIG_get() { return 1; }
  public static String PELBELIA_PFCONF_get() { return "r"; }
  public static String PELBELIA_PFFULL_get() { return PELBELIA_PFPRE_get() + PELBELIA_PFBITS_get() + PELBELIA_PFSHARED_get() + PELBELIA_PFCONF_get(); }
  public static int XSREAL_ALLOWS_MEMCPY_get() { return 1; }
  public static int XSDEVICEID_PRODUCT_CODE_LEN_get() { return 24; }
  public static String XSDEVICEID_PRODUCT_CODE_INIT_get() { return ""; }
  public static int PELBELIA_VENDOR_ID_get() { return 0x1234; }
  public static int FTDI_VENDOR_ID_get() { return 0x0403; }
  public static int XDI_MAX_FREQUENCY_VAL_get() { return 0xFFFF; }
  public static int XS_BID_MASTER_get() { return 0xFF; }
  public static int XS_BID_BROADCAST_get() { return 0x00; }
  public static int XS_BID_MT_get() { return 0x01; }
  public static int XS_BID_INVALID_get() { return 0xFE; }
  public static int XS_BID_DYNAMIC_get() { return 0xFD; }
  public static int XS_PREAMBLE_get() { return 0xFA; }
  public static int XS_EXTLENCODE_get() { return 0xFF; }
  public static int XS_LEN_MSGHEADER_get() { return 4; }
  public static int XS_LEN_MSGEXTHEADER_get() { return 6; }
  public static int XS_LEN_MSGHEADERCS_get() { return 5; }
  public static int XS_LEN_MSGEXTHEADERCS_get() { return 7; }
  public static int XS_LEN_CHECKSUM_get() { return 1; }
  public static int XS_LEN_UNSIGSHORT_get() { return 2; }
  public static int XS_LEN_UNSIGINT_get() { return 4; }
  public static int XS_LEN_FLOAT_get() { return 4; }
  public static int XS_MAXDATALEN_get() { return 0xFFFF; }
  public static int XS_MAXSHORTDATALEN_get() { return 0xFE; }
  public static int XS_MAXMSGLEN_get() { return 0xFFFF + 7; }
  public static int XS_MAXSHORTMSGLEN_get() { return 0xFE + 5; }
  public static int XS_MAXGARBAGE_get() { return 0xFFFF + 8; }
  public static int FSFL_ClipAccShift_get() { return 8; }
  public static int FSFL_ClipGyrShift_get() { return 11; }
  public static int FSFL_ClipMagshift_get() { return 14; }
  public static int FSFL_RotationShift_get() { return 18; }
  public static int XSFINGERSEGMENTCOUNT_get() { return 15; }
  public static int FSFL_ClipAccX_get() { return 1 << 8; }
  public static int FSFL_ClipAccY_get() { return 1 << 9; }
  public static int FSFL_ClipAccZ_get() { return 1 << 10; }
  public static int FSFL_ClipAccMask_get() { return 7 << 8; }
  public static int FSFL_ClipGyrX_get() { return 1 << 11; }
  public static int FSFL_ClipGyrY_get() { return 1 << 12; }
  public static int FSFL_ClipGyrZ_get() { return 1 << 13; }
  public static int FSFL_ClipGyrMask_get() { return 7 << 11; }
  public static int FSFL_ClipMagX_get() { return 1 << 14; }
  public static int FSFL_ClipMagY_get() { return 1 << 15; }
  public static int FSFL_ClipMagZ_get() { return 1 << 16; }
  public static int FSFL_ClipMagMask_get() { return 7 << 14; }
  public static int FSFL_MagIsNew_get() { return 1 << 17; }
  public static int FSFL_RotationMask_get() { return 3 << 18; }
  public static int FSFL_BaroIsNew_get() { return 1 << 20; }
  public static int ST_Awinda_get() { return 2; }
  public static int XBC_4k8_get() { return 0; }
  public static int XBC_9k6_get() { return 1; }
  public static int XBC_19k2_get() { return 2; }
  public static int XBC_38k4_get() { return 3; }
  public static int XBC_57k6_get() { return 4; }
  public static int XBC_115k2_get() { return 5; }
  public static int XBC_230k4_get() { return 6; }
  public static int XBC_460k8_get() { return 7; }
  public static int XBC_921k6_get() { return 8; }
  public static int XBC_921k6Legacy_get() { return 9; }
  public static int XBC_2MegaBaud_get() { return 10; }
  public static int XBC_3_5MegaBaud_get() { return 11; }
  public static int XBC_4MegaBaud_get() { return 12; }
  public static int XBC_Invalid_get() { return 0xFF; }

  // ---- free functions (magfieldmapper)
  public static String toXsString(int v) {
    StringBuilder s = new StringBuilder();
    for (int b = 1; b > 0 && b <= v; b <<= 1) if ((v & b) != 0) s.append(s.length() > 0 ? "|" : "").append(XsDataFlags.swigToEnum(b));
    return s.length() > 0 ? s.toString() : XsDataFlags.swigToEnum(0).toString();
  }
  public static long g_xsStringDescriptor_get() { return G_STRING; }
  public static long g_xsByteArrayDescriptor_get() { return G_BYTES; }
  public static long g_xsStringArrayDescriptor_get() { return G_STRINGS; }
  public static long g_xsDeviceIdArrayDescriptor_get() { return G_IDS; }
  public static long g_xsDataPacketPtrArrayDescriptor_get() { return G_PACKETS; }
  public static int codeToRate(int code) { return code >= 0 && code < RATES.length ? RATES[code] : 0; }
  public static int rateToCode(int rate) { for (int c = 0; c < RATES.length; c++) if (RATES[c] == rate) return c; return 0xFF; }
  public static int rateToNumeric(int rate) { return rate; }
  public static int numericToRate(int rate) { return rateToCode(rate) == 0xFF ? 0 : rate; }
  public static double XsMath_e_get() { return Math.E; }
  public static double XsMath_pi_get() { return Math.PI; }
  public static double XsMath_tinyValue_get() { return 1.0e-16; }
  public static double XsMath_hugeValue_get() { return 1.0e+16; }
  public static double XsMath_epsilon_get() { return Math.ulp(1.0); }
  public static double XsMath_sqrtEpsilon_get() { return Math.sqrt(Math.ulp(1.0)); }
  public static double XsMath_denormalized_get() { return Double.MIN_VALUE; }
  public static double XsMath_sqrtDenormalized_get() { return Math.sqrt(Double.MIN_VALUE); }
  public static double XsMath_rad2degValue_get() { return 180.0 / Math.PI; }
  public static double XsMath_deg2radValue_get() { return Math.PI / 180.0; }
  public static double XsMath_zero_get() { return 0.0; }
  public static double XsMath_pt25_get() { return 0.25; }
  public static double XsMath_pt5_get() { return 0.5; }
  public static double XsMath_minusPt5_get() { return -0.5; }
  public static double XsMath_one_get() { return 1.0; }
  public static double XsMath_minusOne_get() { return -1.0; }
  public static double XsMath_two_get() { return 2.0; }
  public static double XsMath_four_get() { return 4.0; }
  public static double XsMath_minusTwo_get() { return -2.0; }
  public static double XsMath_minusHalfPi_get() { return -Math.PI / 2; }
  public static double XsMath_halfPi_get() { return Math.PI / 2; }
  public static double XsMath_twoPi_get() { return 2 * Math.PI; }
  public static double XsMath_sqrt2_get() { return Math.sqrt(2.0); }
  public static double XsMath_sqrtHalf_get() { return Math.sqrt(0.5); }
  public static double XsMath_infinity_get() { return Double.POSITIVE_INFINITY; }
  public static double e_get() { return XsMath_e_get(); }
  public static double pi_get() { return XsMath_pi_get(); }
  public static double tinyValue_get() { return XsMath_tinyValue_get(); }
  public static double hugeValue_get() { return XsMath_hugeValue_get(); }
  public static double epsilon_get() { return XsMath_epsilon_get(); }
  public static double sqrtEpsilon_get() { return XsMath_sqrtEpsilon_get(); }
  public static double denormalized_get() { return XsMath_denormalized_get(); }
  public static double sqrtDenormalized_get() { return XsMath_sqrtDenormalized_get(); }
  public static double rad2degValue_get() { return XsMath_rad2degValue_get(); }
  public static double deg2radValue_get() { return XsMath_deg2radValue_get(); }
  public static double zero_get() { return 0.0; }
  public static double pt25_get() { return 0.25; }
  public static double pt5_get() { return 0.5; }
  public static double minusPt5_get() { return -0.5; }
  public static double one_get() { return 1.0; }
  public static double minusOne_get() { return -1.0; }
  public static double two_get() { return 2.0; }
  public static double four_get() { return 4.0; }
  public static double minusTwo_get() { return -2.0; }
  public static double minusHalfPi_get() { return XsMath_minusHalfPi_get(); }
  public static double halfPi_get() { return XsMath_halfPi_get(); }
  public static double twoPi_get() { return XsMath_twoPi_get(); }
  public static double sqrt2_get() { return XsMath_sqrt2_get(); }
  public static double sqrtHalf_get() { return XsMath_sqrtHalf_get(); }
  public static double infinity_get() { return Double.POSITIVE_INFINITY; }
  public static double asinClamped(double t) { return Math.asin(Math.max(-1.0, Math.min(1.0, t))); }
  public static double rad2deg(double t) { return Math.toDegrees(t); }
  public static double deg2rad(double t) { return Math.toRadians(t); }
  public static double pow2(double t) { return t * t; }
  public static double pow3(double t) { return t * t * t; }
  public static int doubleToLong(double value) { return (int) Math.round(value); }
  public static long doubleToInt64(double value) { return Math.round(value); }
  public static void mfmDllVersion(long v, XsVersion jv) { objects.put(v, VERSION.clone()); }
  public static void mfmDllPath(long p, XsString jp) {
    ((StringBuilder) get(p)).setLength(0);
    for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
      File f = new File(dir, System.mapLibraryName("magfieldmapper_java64"));
      if (f.exists()) { ((StringBuilder) get(p)).append(f.getPath()); return; }
    }
  }

  // ---- plain types
  public static void delete_XsArrayDescriptor(long p) { del(p); }
  public static long new_XsArrayDescriptor() { return put(""); }
  public static long new_XsDeviceId(BigInteger id) { return put(id.longValue()); }
  public static BigInteger XsDeviceId_toInt(long p, XsDeviceId j) { return new BigInteger(Long.toUnsignedString((Long) get(p))); }
  public static void delete_XsDeviceId(long p) { del(p); }
  public static long new_XsDeviceIdArray() { return put(new ArrayList<Long>()); }
  public static boolean XsDeviceIdArray_empty(long p, XsDeviceIdArray j) { return ids(p).isEmpty(); }
  public static long XsDeviceIdArray_size(long p, XsDeviceIdArray j) { return ids(p).size(); }
  public static long XsDeviceIdArray_at(long p, XsDeviceIdArray j, long i) { return put(ids(p).get((int) i)); }
  public static void delete_XsDeviceIdArray(long p) { del(p); }
  private static List<Long> ids(long p) { return get(p); }
  public static long new_XsString(String s) { return put(new StringBuilder(s)); }
  public static void delete_XsString(long p) { del(p); }
  public static void delete_XsStringArray(long p) { del(p); }
  public static void delete_XsVector(long p) { del(p); }
  public static void delete_XsVector3(long p) { del(p); }
  public static void delete_XsMatrix(long p) { del(p); }
  public static void delete_XsVersion(long p) { del(p); }
  public static void delete_XsDataPacketPtrArray(long p) { del(p); }

  // XsRange: int[] {first, last}, inclusive
  public static long new_XsRange__SWIG_0(int first, int last) { return put(new int[]{first, last}); }
  public static long new_XsRange__SWIG_1(int last) { return put(new int[]{0, last}); }
  public static long new_XsRange__SWIG_2() { return put(new int[]{0, -1}); }
  public static long new_XsRange__SWIG_3(long o, XsRange jo) { return put(((int[]) get(o)).clone()); }
  public static void delete_XsRange(long p) { del(p); }
  public static int XsRange_count(long p, XsRange j) { return Math.max(0, XsRange_interval(p, j) + 1); }
  public static int XsRange_interval(long p, XsRange j) { int[] r = get(p); return r[1] - r[0]; }
  public static boolean XsRange_contains(long p, XsRange j, int v) { int[] r = get(p); return r[0] <= v && v <= r[1]; }
  public static void XsRange_setRange(long p, XsRange j, int first, int last) { objects.put(p, new int[]{first, last}); }
  public static boolean XsRange_empty(long p, XsRange j) { return XsRange_interval(p, j) < 0; }
  public static int XsRange_first(long p, XsRange j) { return ((int[]) get(p))[0]; }
  public static int XsRange_last(long p, XsRange j) { return ((int[]) get(p))[1]; }

  // XsPressure: double[] {pressure, age}
  public static long new_XsPressure__SWIG_0(double pressure, short age) { return put(new double[]{pressure, age}); }
  public static long new_XsPressure__SWIG_1(double pressure) { return put(new double[]{pressure, 0}); }
  public static long new_XsPressure__SWIG_2() { return put(new double[2]); }
  public static long new_XsPressure__SWIG_3(long o, XsPressure jo) { return put(((double[]) get(o)).clone()); }
  public static void delete_XsPressure(long p) { del(p); }
  public static void XsPressure_m_pressure_set(long p, XsPressure j, double v) { ((double[]) get(p))[0] = v; }
  public static double XsPressure_m_pressure_get(long p, XsPressure j) { return ((double[]) get(p))[0]; }
  public static void XsPressure_m_pressureAge_set(long p, XsPressure j, short v) { ((double[]) get(p))[1] = v; }
  public static short XsPressure_m_pressureAge_get(long p, XsPressure j) { return (short) ((double[]) get(p))[1]; }

  // XsCalibratedData: long[] {acc, gyr, mag}, handles of its double[3] vectors
  private static long cal(long[] src) { long[] c = new long[3]; for (int i = 0; i < 3; i++) c[i] = put(src == null ? new double[3] : ((double[]) get(src[i])).clone()); return put(c); }
  private static void calSet(long p, int i, long v) { System.arraycopy(get(v), 0, get(((long[]) get(p))[i]), 0, 3); }
  public static long new_XsCalibratedData__SWIG_0() { return cal(null); }
  public static long new_XsCalibratedData__SWIG_1(long o, XsCalibratedData jo) { return cal(get(o)); }
  public static void delete_XsCalibratedData(long p) { for (long v : (long[]) get(p)) del(v); del(p); }
  public static void XsCalibratedData_m_acc_set(long p, XsCalibratedData j, long v, XsVector3 jv) { calSet(p, 0, v); }
  public static long XsCalibratedData_m_acc_get(long p, XsCalibratedData j) { return ((long[]) get(p))[0]; }
  public static void XsCalibratedData_m_gyr_set(long p, XsCalibratedData j, long v, XsVector3 jv) { calSet(p, 1, v); }
  public static long XsCalibratedData_m_gyr_get(long p, XsCalibratedData j) { return ((long[]) get(p))[1]; }
  public static void XsCalibratedData_m_mag_set(long p, XsCalibratedData j, long v, XsVector3 jv) { calSet(p, 2, v); }
  public static long XsCalibratedData_m_mag_get(long p, XsCalibratedData j) { return ((long[]) get(p))[2]; }

  // XsAnalogInData: int[1]
  public static long new_XsAnalogInData__SWIG_0() { return put(new int[1]); }
  public static long new_XsAnalogInData__SWIG_1(int data) { return put(new int[]{data}); }
  public static void delete_XsAnalogInData(long p) { del(p); }
  public static void XsAnalogInData_m_data_set(long p, XsAnalogInData j, int v) { ((int[]) get(p))[0] = v; }
  public static int XsAnalogInData_m_data_get(long p, XsAnalogInData j) { return ((int[]) get(p))[0]; }

  // XsByteArray(Impl): Bytes; a data pointer is the handle of the array that holds the bytes
  private static Bytes b(long p) { return get(p); }
  private static Bytes fill(Bytes b, long count, long src) { Bytes s = get(src); List<Short> c = new ArrayList<>(); for (int i = 0; i < count; i++) c.add(s == null || i >= s.size() ? (short) 0 : s.get(i)); b.clear(); b.addAll(c); return b; }
  private static void setSize(Bytes b, long n) { while (b.size() > n) b.remove(b.size() - 1); while (b.size() < n) b.add((short) 0); }
  public static long new_XsByteArray__SWIG_0(long capacity, long data) { return put(fill(new Bytes(), capacity, data)); }
  public static long new_XsByteArray__SWIG_1(long capacity) { Bytes b = new Bytes(); b.reserved = capacity; return put(b); }
  public static long new_XsByteArray__SWIG_2() { return put(new Bytes()); }
  public static long new_XsByteArray__SWIG_3(long src, XsByteArray js) { return put(fill(new Bytes(), b(src).size(), src)); }
  public static long new_XsByteArray__SWIG_4(long cstr, long size, int flags) { return put(fill(new Bytes(), size, cstr)); }
  public static long new_XsByteArray__SWIG_5(long src, XsString js) { Bytes b = new Bytes(); for (byte c : get(src).toString().getBytes(StandardCharsets.UTF_8)) b.add((short) (c & 0xFF)); return put(b); }
  public static long XsByteArray_data__SWIG_0(long p, XsByteArray j) { return p; }
  public static void delete_XsByteArray(long p) { del(p); }
  public static long new_XsByteArrayImpl__SWIG_0(long capacity, long data) { return new_XsByteArray__SWIG_0(capacity, data); }
  public static long new_XsByteArrayImpl__SWIG_1(long capacity) { return new_XsByteArray__SWIG_1(capacity); }
  public static long new_XsByteArrayImpl__SWIG_2() { return put(new Bytes()); }
  public static long new_XsByteArrayImpl__SWIG_3(long src, XsByteArrayImpl js) { return put(fill(new Bytes(), b(src).size(), src)); }
  public static long new_XsByteArrayImpl__SWIG_4(long cstr, long size, int flags) { return put(fill(new Bytes(), size, cstr)); }
  public static void delete_XsByteArrayImpl(long p) { del(p); }
  public static void XsByteArrayImpl_clear(long p, XsByteArrayImpl j) { b(p).clear(); }
  public static void XsByteArrayImpl_reserve(long p, XsByteArrayImpl j, long n) { b(p).reserved = Math.max(b(p).reserved, n); }
  public static long XsByteArrayImpl_reserved(long p, XsByteArrayImpl j) { return Math.max(b(p).reserved, b(p).size()); }
  public static long XsByteArrayImpl_descriptor(long p, XsByteArrayImpl j) { return G_BYTES; }
  public static short XsByteArrayImpl_value(long p, XsByteArrayImpl j, long i) { return b(p).get((int) i); }
  public static short XsByteArrayImpl_first(long p, XsByteArrayImpl j) { return b(p).get(0); }
  public static short XsByteArrayImpl_last(long p, XsByteArrayImpl j) { return b(p).get(b(p).size() - 1); }
  public static short XsByteArrayImpl_at__SWIG_0(long p, XsByteArrayImpl j, long i) { return b(p).get((int) i); }
  public static void XsByteArrayImpl_insert__SWIG_0(long p, XsByteArrayImpl j, short d, long pos) { b(p).add((int) pos, d); }
  public static void XsByteArrayImpl_insert__SWIG_1(long p, XsByteArrayImpl j, long d, long size, long pos) { b(p).addAll((int) pos, new ArrayList<>(b(d).subList(0, (int) size))); }
  public static void XsByteArrayImpl_push_back(long p, XsByteArrayImpl j, short c) { b(p).add(c); }
  public static void XsByteArrayImpl_pop_back__SWIG_0(long p, XsByteArrayImpl j, long n) { setSize(b(p), Math.max(0, b(p).size() - n)); }
  public static void XsByteArrayImpl_pop_back__SWIG_1(long p, XsByteArrayImpl j) { XsByteArrayImpl_pop_back__SWIG_0(p, j, 1); }
  public static void XsByteArrayImpl_push_front(long p, XsByteArrayImpl j, short c) { b(p).add(0, c); }
  public static void XsByteArrayImpl_pop_front__SWIG_0(long p, XsByteArrayImpl j, long n) { b(p).subList(0, (int) Math.min(n, b(p).size())).clear(); }
  public static void XsByteArrayImpl_pop_front__SWIG_1(long p, XsByteArrayImpl j) { XsByteArrayImpl_pop_front__SWIG_0(p, j, 1); }
  public static long XsByteArrayImpl_size(long p, XsByteArrayImpl j) { return b(p).size(); }
  public static void XsByteArrayImpl_erase__SWIG_0(long p, XsByteArrayImpl j, long start, long end) { b(p).subList((int) start, (int) end).clear(); }
  public static void XsByteArrayImpl_erase__SWIG_1(long p, XsByteArrayImpl j, long start) { b(p).remove((int) start); }
  public static void XsByteArrayImpl_assign(long p, XsByteArrayImpl j, long size, long data) { fill(b(p), size, data); }
  public static void XsByteArrayImpl_resize(long p, XsByteArrayImpl j, long n) { setSize(b(p), n); }
  public static void XsByteArrayImpl_setSize(long p, XsByteArrayImpl j, long n) { setSize(b(p), n); }
  public static void XsByteArrayImpl_append(long p, XsByteArrayImpl j, long o, XsByteArrayImpl jo) { b(p).addAll(new ArrayList<>(b(o))); }
  public static boolean XsByteArrayImpl_empty(long p, XsByteArrayImpl j) { return b(p).isEmpty(); }
  public static void XsByteArrayImpl_swap__SWIG_0(long p, XsByteArrayImpl j, long o, XsByteArrayImpl jo) { Object t = objects.get(p); objects.put(p, objects.get(o)); objects.put(o, t); }
  public static void XsByteArrayImpl_swap__SWIG_1(long p, XsByteArrayImpl j, long ai, long bi) { Collections.swap(b(p), (int) ai, (int) bi); }
  public static int XsByteArrayImpl_find(long p, XsByteArrayImpl j, short v) { return b(p).indexOf(v); }
  public static void XsByteArrayImpl_removeDuplicates(long p, XsByteArrayImpl j) { List<Short> u = new ArrayList<>(new LinkedHashSet<>(b(p))); b(p).clear(); b(p).addAll(u); }
  // The native predicate can't be called from Java; duplicates are equal values.
  public static void XsByteArrayImpl_removeDuplicatesPredicate(long p, XsByteArrayImpl j, long predicate) { XsByteArrayImpl_removeDuplicates(p, j); }
  public static void XsByteArrayImpl_sort(long p, XsByteArrayImpl j) { Collections.sort(b(p)); }
  public static void XsByteArrayImpl_reverse(long p, XsByteArrayImpl j) { Collections.reverse(b(p)); }

  // XsPortInfo: Port; a network port is named "NET:<service>"
  private static long port(String name, int baud, int lines, int bus, boolean usb) { Port p = new Port(); p.name = name; p.baud = baud; p.lines = lines; p.bus = bus; p.usb = usb; return put(p); }
  private static Port port(long p) { return get(p); }
  public static long new_XsPortInfo__SWIG_0() { return put(new Port()); }
  public static long new_XsPortInfo__SWIG_1(long n, XsString jn, int baud, int lines) { return port(get(n).toString(), baud, lines, 0, false); }
  public static long new_XsPortInfo__SWIG_2(long n, XsString jn, int baud) { return port(get(n).toString(), baud, 0, 0, false); }
  public static long new_XsPortInfo__SWIG_3(long n, XsString jn) { return port(get(n).toString(), 0, 0, 0, false); }
  public static long new_XsPortInfo__SWIG_4(int usbBus, int baud, int lines) { return port("", baud, lines, usbBus, true); }
  public static long new_XsPortInfo__SWIG_5(int usbBus, int baud) { return port("", baud, 0, usbBus, true); }
  public static long new_XsPortInfo__SWIG_6(int usbBus) { return port("", 0, 0, usbBus, true); }
  public static void delete_XsPortInfo(long p) { del(p); }
  public static void XsPortInfo_clear(long p, XsPortInfo j) { objects.put(p, new Port()); }
  public static boolean XsPortInfo_empty(long p, XsPortInfo j) { return port(p).name.isEmpty() && !port(p).usb; }
  public static int XsPortInfo_portNumber(long p, XsPortInfo j) { String d = port(p).name.replaceAll("^.*?(\\d*)$", "$1"); return d.isEmpty() ? 0 : Integer.parseInt(d); }
  public static long XsPortInfo_portName(long p, XsPortInfo j) { return put(new StringBuilder(port(p).name)); }
  public static String XsPortInfo_portName_c_str(long p, XsPortInfo j) { return port(p).name; }
  public static void XsPortInfo_setPortName(long p, XsPortInfo j, long n, XsString jn) { port(p).name = get(n).toString(); }
  public static boolean XsPortInfo_isUsb(long p, XsPortInfo j) { return port(p).usb; }
  public static boolean XsPortInfo_isNetwork(long p, XsPortInfo j) { return port(p).name.startsWith("NET:"); }
  public static long XsPortInfo_networkServiceName(long p, XsPortInfo j) { return put(new StringBuilder(XsPortInfo_isNetwork(p, j) ? port(p).name.substring(4) : "")); }
  public static int XsPortInfo_usbBus(long p, XsPortInfo j) { return port(p).bus; }
  public static int XsPortInfo_usbAddress(long p, XsPortInfo j) { return 0; }
  public static int XsPortInfo_baudrate(long p, XsPortInfo j) { return port(p).baud; }
  public static void XsPortInfo_setBaudrate(long p, XsPortInfo j, int baud) { port(p).baud = baud; }
  public static long XsPortInfo_deviceId(long p, XsPortInfo j) { return put(port(p).dev); }
  public static void XsPortInfo_setDeviceId(long p, XsPortInfo j, long d, XsDeviceId jd) { port(p).dev = (Long) get(d); }
  public static int XsPortInfo_linesOptions(long p, XsPortInfo j) { return port(p).lines; }
  public static void XsPortInfo_setLinesOptions(long p, XsPortInfo j, int lines) { port(p).lines = lines; }
  public static void XsPortInfo_getVidPid(long p, XsPortInfo j, long vid, long pid) { if (vid != 0) objects.put(vid, port(p).vid); if (pid != 0) objects.put(pid, port(p).pid); }
  public static void XsPortInfo_setVidPid(long p, XsPortInfo j, int vid, int pid) { port(p).vid = vid; port(p).pid = pid; }

  // ---- XsMfmCallback: the handle holds the Java object (weakly while Java owns it)
  public static long new_XsMfmCallback() { return put(new WeakReference<XsMfmCallback>(null)); }
  public static void delete_XsMfmCallback(long p) { del(p); }
  public static void XsMfmCallback_director_connect(XsMfmCallback self, long p, boolean own, boolean weak) { objects.put(p, weak ? new WeakReference<>(self) : self); }
  public static void XsMfmCallback_change_ownership(XsMfmCallback self, long p, boolean take) { objects.put(p, take ? new WeakReference<>(self) : self); }
  // The native base class does nothing on these events.
  public static void XsMfmCallback_onScanDone(long p, XsMfmCallback j, long ids, XsDeviceIdArray jids) { }
  public static void XsMfmCallback_onScanDoneSwigExplicitXsMfmCallback(long p, XsMfmCallback j, long ids, XsDeviceIdArray jids) { }
  public static void XsMfmCallback_onMfmDone(long p, XsMfmCallback j, long id, XsDeviceId jid, int result) { }
  public static void XsMfmCallback_onMfmDoneSwigExplicitXsMfmCallback(long p, XsMfmCallback j, long id, XsDeviceId jid, int result) { }
  public static void XsMfmCallback_onMfmError(long p, XsMfmCallback j, long id, XsDeviceId jid, int result, long s, XsString js) { }
  public static void XsMfmCallback_onMfmErrorSwigExplicitXsMfmCallback(long p, XsMfmCallback j, long id, XsDeviceId jid, int result, long s, XsString js) { }
  public static void XsMfmCallback_onTransmissionRequest(long p, XsMfmCallback j, int channel, long d, XsByteArray jd) { }
  public static void XsMfmCallback_onTransmissionRequestSwigExplicitXsMfmCallback(long p, XsMfmCallback j, int channel, long d, XsByteArray jd) { }
  public static void XsMfmCallback_onAllLiveDataAvailable(long p, XsMfmCallback j, long ids, XsDeviceIdArray jids, long pk, XsDataPacketPtrArray jpk) { }
  public static void XsMfmCallback_onAllLiveDataAvailableSwigExplicitXsMfmCallback(long p, XsMfmCallback j, long ids, XsDeviceIdArray jids, long pk, XsDataPacketPtrArray jpk) { }
  // Director upcalls: the native side calls the Java object's overrides through these.
  public static void SwigDirector_XsMfmCallback_onScanDone(XsMfmCallback self, long ids) { self.onScanDone(new XsDeviceIdArray(ids, false)); }
  public static void SwigDirector_XsMfmCallback_onMfmDone(XsMfmCallback self, long id, int result) { self.onMfmDone(new XsDeviceId(id, false), XsMfmResultValue.swigToEnum(result)); }

  private static void upcall(Mfm m, Consumer<XsMfmCallback> f) {
    for (long c : new ArrayList<>(m.cbs)) {
      Object r = objects.get(c);
      r = r instanceof WeakReference ? ((WeakReference<?>) r).get() : r;
      if (r != null) f.accept((XsMfmCallback) r);
    }
  }

  // ---- XsMfm
  private static Mfm mfm(long p) { return get(p); }
  private static Dev dev(long p, long id) { return mfm(p).devs.getOrDefault((Long) get(id), new Dev()); }
  public static long new_XsMfm() { return put(new Mfm()); }
  public static void delete_XsMfm(long p) { del(p); }
  public static long XsMfm_construct() { return put(new Mfm()); }
  public static void XsMfm_destruct(long p, XsMfm j) { del(p); }
  public static long XsMfm_version() { return put(VERSION.clone()); }
  public static void XsMfm_reset(long p, XsMfm j) { mfm(p).devs.clear(); }
  public static boolean XsMfm_scanMfmDevices(long p, XsMfm j) { long a = put(new ArrayList<Long>()); upcall(mfm(p), cb -> SwigDirector_XsMfmCallback_onScanDone(cb, a)); del(a); return false; }
  public static boolean XsMfm_scanMfmDevice(long p, XsMfm j, long port, XsPortInfo jport) { return false; }
  public static boolean XsMfm_scanMfmDeviceOnCustomChannel__SWIG_0(long p, XsMfm j, int channel, long axisNumber, boolean reportFlip) { return false; }
  public static boolean XsMfm_scanMfmDeviceOnCustomChannel__SWIG_1(long p, XsMfm j, int channel, long axisNumber) { return false; }
  public static void XsMfm_addCallbackHandler__SWIG_0(long p, XsMfm j, long cb, XsMfmCallback jcb, boolean own) { mfm(p).cbs.add(cb); }
  public static void XsMfm_addCallbackHandler__SWIG_1(long p, XsMfm j, long cb, XsMfmCallback jcb) { mfm(p).cbs.add(cb); }
  public static void XsMfm_removeCallbackHandler__SWIG_0(long p, XsMfm j, long cb, XsMfmCallback jcb, boolean release) { mfm(p).cbs.remove(Long.valueOf(cb)); }
  public static void XsMfm_removeCallbackHandler__SWIG_1(long p, XsMfm j, long cb, XsMfmCallback jcb) { mfm(p).cbs.remove(Long.valueOf(cb)); }
  public static void XsMfm_clearCallbackHandlers__SWIG_0(long p, XsMfm j, boolean release) { mfm(p).cbs.clear(); }
  public static void XsMfm_clearCallbackHandlers__SWIG_1(long p, XsMfm j) { mfm(p).cbs.clear(); }
  public static long XsMfm_loadedDeviceId(long p, XsMfm j) { return put(mfm(p).devs.keySet().stream().findFirst().orElse(0L)); }
  public static long XsMfm_loadedDeviceIds(long p, XsMfm j) { return put(new ArrayList<>(mfm(p).devs.keySet())); }
  public static long XsMfm_master(long p, XsMfm j, long id, XsDeviceId jid) { return put((Long) get(id)); }
  public static boolean XsMfm_startLogging__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid, long f, XsString jf) { return false; }
  public static boolean XsMfm_startLogging__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids, long fs, XsStringArray jfs, long ds, XsStringArray jds) { return false; }
  public static boolean XsMfm_stopLogging__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid) { return false; }
  public static boolean XsMfm_stopLogging__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids) { return false; }
  public static boolean XsMfm_writeResultToMt__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid) { return false; }
  public static boolean XsMfm_writeResultToMt__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids) { return false; }
  public static void XsMfm_transmissionReceived(long p, XsMfm j, int channel, long d, XsByteArray jd) { }
  public static void XsMfm_restorePreviousResults__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid) { Dev d = dev(p, id); d.fitted = false; d.result = -1; }
  public static void XsMfm_restorePreviousResults__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids) { for (Long id : ids(ids)) mfm(p).devs.getOrDefault(id, new Dev()).fitted = false; }
  public static boolean XsMfm_isValid(long p, XsMfm j, long id, XsDeviceId jid) { Dev d = dev(p, id); return d.fitted && d.result >= XsMfmResultValue.MRV_Acceptable.swigValue(); }
  public static boolean XsMfm_isMap3D(long p, XsMfm j, long id, XsDeviceId jid) { return dev(p, id).fitted; }
  public static long XsMfm_getVersion(long p, XsMfm j, long id, XsDeviceId jid) { return put(new int[]{1, 0, 0}); }

  /** Reads the files of the comma separated list; devices of files without framing errors are loaded. */
  public static int XsMfm_loadInputFile(long p, XsMfm j, long list, XsString jl, long given, XsDeviceIdArray jg, long valid, XsDeviceIdArray jv) {
    XsResultValue rv = XsResultValue.XRV_OK;
    for (String f : get(list).toString().split(",")) {
      Dev d = read(f.trim());
      if (d == null) { rv = XsResultValue.XRV_NOFILE; continue; }
      if (d.id != null && given != 0) ids(given).add(d.id);
      if (d.id == null || d.corrupt) { rv = XsResultValue.XRV_DATACORRUPT; continue; }
      mfm(p).devs.put(d.id, d);
      if (valid != 0) ids(valid).add(d.id);
    }
    return rv.swigValue();
  }

  private static Dev read(String file) {
    byte[] b;
    try { b = Files.readAllBytes(new File(file).toPath()); } catch (IOException e) { return null; }
    Dev d = new Dev();
    for (int i = 0; i < b.length; ) {
      int s = i + 4, len = s < b.length ? b[i + 3] & 0xFF : -1, sum = 0;
      if (len == 0xFF) { s = i + 6; len = s < b.length ? (b[i + 4] & 0xFF) << 8 | b[i + 5] & 0xFF : -1; }
      for (int k = i + 1; len >= 0 && k <= s + len && k < b.length; k++) sum += b[k];
      if ((b[i] & 0xFF) != 0xFA || len < 0 || s + len >= b.length || (sum & 0xFF) != 0) { d.corrupt = true; break; }
      ByteBuffer m = ByteBuffer.wrap(b, s, len).slice();
      if (b[i + 2] == 0x01 && len == 4 && d.id == null) d.id = m.getInt() & 0xFFFFFFFFL;
      else if (b[i + 2] == 0x36 && d.id != null) mtData2(d, m);
      i = s + len + 1;
    }
    return d;
  }

  private static void mtData2(Dev d, ByteBuffer m) {
    float[] mag = null, q = null;
    while (m.remaining() >= 3) {
      int id = m.getShort() & 0xFFFF, n = m.get() & 0xFF, at = m.position();
      if (n > m.remaining()) break;
      if (id == 0xC020 && n == 12) mag = new float[]{m.getFloat(), m.getFloat(), m.getFloat()};
      if ((id & 0xFFF0) == 0x2010 && n == 16) q = new float[]{m.getFloat(), m.getFloat(), m.getFloat(), m.getFloat()};
      m.position(at + n);
    }
    if (mag == null) return;
    d.mag.add(new double[]{mag[0], mag[1], mag[2]});
    // Up (z of the earth frame) in sensor coordinates: the third row of the rotation matrix.
    d.vert.add(q == null ? new double[3] : new double[]{2 * (q[1] * q[3] - q[0] * q[2]), 2 * (q[2] * q[3] + q[0] * q[1]), q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3]});
  }

  public static boolean XsMfm_startProcessing__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid) { return process(mfm(p), get(id)); }
  public static boolean XsMfm_startProcessing__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids) { boolean ok = !ids(ids).isEmpty(); for (Long id : ids(ids)) ok &= process(mfm(p), id); return ok; }

  private static boolean process(Mfm m, Long id) {
    Dev d = m.devs.get(id);
    if (d == null) return false;
    d.result = fit(d).swigValue();
    long h = put(id);
    upcall(m, cb -> SwigDirector_XsMfmCallback_onMfmDone(cb, h, d.result));
    del(h);
    return true;
  }

  /**
   * Least squares fit of the ellipsoid a0 x² + a1 y² + a2 z² + b0 x + b1 y + b2 z + c = 0 with
   * a0 + a1 + a2 = 3: offset o_i = -b_i / 2a_i, radii r_i = sqrt(g / a_i), g = Σ a_i o_i² - c.
   * The scale s_i = R / r_i (R the geometric mean radius) maps the samples onto a sphere of radius R.
   */
  private static XsMfmResultValue fit(Dev d) {
    int n = d.mag.size();
    d.fitted = false;
    if (n < MIN_SAMPLES) return XsMfmResultValue.MRV_Failed;
    double[][] rows = new double[n][];
    double[] rhs = new double[n];
    for (int i = 0; i < n; i++) {
      double[] v = d.mag.get(i);
      rows[i] = new double[]{v[0] * v[0] - v[2] * v[2], v[1] * v[1] - v[2] * v[2], v[0], v[1], v[2], 1};
      rhs[i] = -3 * v[2] * v[2];
    }
    double[] x = solve(rows, rhs);
    if (x == null) return XsMfmResultValue.MRV_Failed;
    double[] a = {x[0], x[1], 3 - x[0] - x[1]}, r = new double[3];
    double g = -x[5];
    for (int k = 0; k < 3; k++) { d.off[k] = -x[2 + k] / (2 * a[k]); g += a[k] * d.off[k] * d.off[k]; }
    for (int k = 0; k < 3; k++) r[k] = Math.sqrt(g / a[k]);
    if (!(a[0] > 0 && a[1] > 0 && a[2] > 0 && g > 0)) return XsMfmResultValue.MRV_Failed;
    d.r = Math.cbrt(r[0] * r[1] * r[2]);
    for (int k = 0; k < 3; k++) d.scale[k] = d.r / r[k];
    d.mfm.clear();
    for (double[] v : d.mag) d.mfm.add(new double[]{d.scale[0] * (v[0] - d.off[0]), d.scale[1] * (v[1] - d.off[1]), d.scale[2] * (v[2] - d.off[2])});
    double[] norm = norms(d.mfm), st = stats(norm), dip = new double[n];
    d.resid = new double[n];
    d.vertRes = new double[n];
    for (int i = 0; i < n; i++) {
      double[] v = d.vert.get(i), w = d.mfm.get(i);
      double vn = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
      d.resid[i] = norm[i] / st[1] - 1;
      d.vertRes[i] = vn - 1;
      dip[i] = vn == 0 ? 0 : Math.asin(Math.max(-1, Math.min(1, (v[0] * w[0] + v[1] * w[1] + v[2] * w[2]) / (vn * norm[i]))));
    }
    d.dip = stats(dip)[1];
    d.dipRes = Arrays.stream(dip).map(v -> v - d.dip).toArray();
    d.sigma = st[0] / st[1];
    d.maxErr = st[2] / st[1];
    d.fitted = true;
    return d.sigma <= GOOD ? XsMfmResultValue.MRV_Good : d.sigma <= ACCEPTABLE ? XsMfmResultValue.MRV_Acceptable : XsMfmResultValue.MRV_Bad;
  }

  /** Solves the normal equations by Gauss-Jordan elimination; null when singular. */
  private static double[] solve(double[][] rows, double[] rhs) {
    int k = rows[0].length;
    double[][] a = new double[k][k + 1];
    for (int i = 0; i < rows.length; i++)
      for (int r = 0; r < k; r++) { for (int c = 0; c < k; c++) a[r][c] += rows[i][r] * rows[i][c]; a[r][k] += rows[i][r] * rhs[i]; }
    double eps = 0;
    for (int r = 0; r < k; r++) eps = Math.max(eps, Math.abs(a[r][r]) * 1e-13);
    for (int c = 0; c < k; c++) {
      int p = c;
      for (int r = c + 1; r < k; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
      double[] t = a[c]; a[c] = a[p]; a[p] = t;
      if (!(Math.abs(a[c][c]) > eps)) return null;
      for (int r = 0; r < k; r++) if (r != c) { double f = a[r][c] / a[c][c]; for (int i = c; i <= k; i++) a[r][i] -= f * a[c][i]; }
    }
    double[] x = new double[k];
    for (int r = 0; r < k; r++) x[r] = a[r][k] / a[r][r];
    return x;
  }

  private static double[] norms(List<double[]> l) { return l.stream().mapToDouble(v -> Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2])).toArray(); }
  /** {std, mean, max |deviation|} */
  private static double[] stats(double[] v) {
    double mean = Arrays.stream(v).average().orElse(Double.NaN), q = 0, mx = 0;
    for (double x : v) { q += (x - mean) * (x - mean); mx = Math.max(mx, Math.abs(x - mean)); }
    return new double[]{Math.sqrt(q / v.length), mean, mx};
  }
  private static long hist(double[] v, boolean normalized) {
    double[] h = new double[BINS.length];
    for (double e : v) h[(int) Math.max(0, Math.min(BINS.length - 1, Math.round(e / 0.01) + 10))]++;
    for (int i = 0; normalized && v.length > 0 && i < h.length; i++) h[i] /= v.length;
    return put(h);
  }
  private static long matrix(List<double[]> l) { return put(l.toArray(new double[0][])); }

  private static byte[] result(Dev d) {
    ByteBuffer b = ByteBuffer.allocate(RESULT_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte) 1).put((byte) d.result).putInt((int) (long) d.id);
    for (double v : d.off) b.putFloat((float) v);
    for (double v : d.scale) b.putFloat((float) v);
    b.putFloat((float) d.r).putFloat((float) d.sigma).putFloat((float) d.maxErr).putFloat((float) Math.toDegrees(d.dip)).putInt(d.mag.size()).putShort((short) 0);
    int sum = 0;
    for (int i = 0; i < 52; i++) sum += b.get(i) & 0xFF;
    return b.putShort((short) sum).array();
  }
  private static boolean writeResult(Dev d, String file) {
    try { if (d.fitted) Files.write(new File(file).toPath(), result(d)); return d.fitted; } catch (IOException e) { return false; }
  }
  public static boolean XsMfm_writeResultToFile__SWIG_0(long p, XsMfm j, long id, XsDeviceId jid, long f, XsString jf) { return writeResult(dev(p, id), get(f).toString()); }
  public static boolean XsMfm_writeResultToFile__SWIG_1(long p, XsMfm j, long ids, XsDeviceIdArray jids, long fs, XsStringArray jfs) {
    List<?> files = get(fs);
    boolean ok = files != null && files.size() == ids(ids).size();
    for (int i = 0; ok && i < files.size(); i++) ok = writeResult(mfm(p).devs.getOrDefault(ids(ids).get(i), new Dev()), files.get(i).toString());
    return ok;
  }
  public static long XsMfm_writeResultToString(long p, XsMfm j, long id, XsDeviceId jid) {
    Dev d = dev(p, id);
    StringBuilder s = new StringBuilder();
    for (byte c : d.fitted ? result(d) : new byte[0]) s.append(String.format("%02X", c & 0xFF));
    return put(s);
  }

  public static long XsMfm_getMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return matrix(dev(p, id).mag); }
  public static long XsMfm_getVerticalMeas(long p, XsMfm j, long id, XsDeviceId jid) { return matrix(dev(p, id).vert); }
  public static long XsMfm_getMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return matrix(dev(p, id).mfm); }
  public static long XsMfm_getGeoSelMagFieldMfmModel(long p, XsMfm j, long id, XsDeviceId jid) {
    Dev d = dev(p, id);
    double[] nm = norms(d.mfm);
    List<double[]> l = new ArrayList<>();
    for (int i = 0; i < nm.length; i++) { double f = d.r / nm[i]; double[] w = d.mfm.get(i); l.add(new double[]{w[0] * f, w[1] * f, w[2] * f}); }
    return matrix(l);
  }
  public static long XsMfm_getHardIronCompensation(long p, XsMfm j, long id, XsDeviceId jid) { return put(dev(p, id).off.clone()); }
  public static long XsMfm_getSoftIronCompensation(long p, XsMfm j, long id, XsDeviceId jid) { double[] s = dev(p, id).scale; return put(new double[][]{{s[0], 0, 0}, {0, s[1], 0}, {0, 0, s[2]}}); }
  // Every sample is selected for the fit.
  public static long XsMfm_getGeoSelMfm(long p, XsMfm j, long id, XsDeviceId jid) { double[] s = new double[dev(p, id).mag.size()]; Arrays.setAll(s, i -> i); return put(s); }
  public static long XsMfm_getGeoSelMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return matrix(dev(p, id).mag); }
  public static long XsMfm_getGeoSelMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return matrix(dev(p, id).mfm); }
  public static long XsMfm_getNormMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return put(norms(dev(p, id).mag)); }
  public static long XsMfm_getNormGeoSelMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return put(norms(dev(p, id).mag)); }
  public static long XsMfm_getNormMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return put(norms(dev(p, id).mfm)); }
  public static long XsMfm_getHistResidualsModel(long p, XsMfm j) { return hist(mfm(p).devs.values().stream().flatMapToDouble(d -> Arrays.stream(d.resid)).toArray(), false); }
  public static long XsMfm_getNormalizedHistResidualVertical(long p, XsMfm j, long id, XsDeviceId jid) { return hist(dev(p, id).vertRes, true); }
  public static long XsMfm_getNormalizedHistResidualDipAngle(long p, XsMfm j, long id, XsDeviceId jid) { return hist(dev(p, id).dipRes, true); }
  public static long XsMfm_getNormalizedHistResidualMagnetic(long p, XsMfm j, long id, XsDeviceId jid) { return hist(dev(p, id).resid, true); }
  public static long XsMfm_getHistResidualsModelBins(long p, XsMfm j) { return put(BINS.clone()); }
  public static long XsMfm_getNormalizedHistResidualBins(long p, XsMfm j) { return put(BINS.clone()); }
  public static double XsMfm_getStdDevNormGeoSelMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mag))[0]; }
  public static double XsMfm_getAvgValNormGeoSelMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mag))[1]; }
  public static double XsMfm_getMaxErrorValNormGeoSelMagFieldMeas(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mag))[2]; }
  public static double XsMfm_getStdDevNormGeoSelMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mfm))[0]; }
  public static double XsMfm_getAvgValNormGeoSelMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mfm))[1]; }
  public static double XsMfm_getMaxErrorValNormGeoSelMagFieldMfm(long p, XsMfm j, long id, XsDeviceId jid) { return stats(norms(dev(p, id).mfm))[2]; }
}
