/*
 * Publishes native build settings, message sizes, bus identifiers and shift amounts as Java
 * interface fields. Each field is initialized by a magfieldmapperJNI call when the interface is
 * first initialized, so the native side must be reachable at that moment. The values then stay
 * fixed for the rest of the run. Because the initializers are method calls, none of these fields
 * are compile-time constants: they cannot serve as switch case labels or annotation values, and
 * Java callers never inline them.
 */
package com.pelbelia.magfieldmapper;

public interface magfieldmapperConstants {
  /**
   * These thread priority levels come from native definitions, so their numbers need not match the
   * java.lang.Thread priorities.
   */
  public final static int THREAD_PRIORITY_IDLE = magfieldmapperJNI.THREAD_PRIORITY_IDLE_get();
  public final static int THREAD_PRIORITY_LOWEST = magfieldmapperJNI.THREAD_PRIORITY_LOWEST_get();
  public final static int THREAD_PRIORITY_BELOW_NORMAL = magfieldmapperJNI.THREAD_PRIORITY_BELOW_NORMAL_get();
  public final static int THREAD_PRIORITY_NORMAL = magfieldmapperJNI.THREAD_PRIORITY_NORMAL_get();
  public final static int THREAD_PRIORITY_ABOVE_NORMAL = magfieldmapperJNI.THREAD_PRIORITY_ABOVE_NORMAL_get();
  public final static int THREAD_PRIORITY_HIGHEST = magfieldmapperJNI.THREAD_PRIORITY_HIGHEST_get();
  public final static int THREAD_PRIORITY_TIME_CRITICAL = magfieldmapperJNI.THREAD_PRIORITY_TIME_CRITICAL_get();
  /**
   * String fields hold whatever text the native side returned at initialization and are never
   * recomputed.
   */
  public final static String __LOC__ = magfieldmapperJNI.__LOC___get();
  public final static int _CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES = magfieldmapperJNI._CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES_get();
  public final static String PELBELIA_PFSHARED = magfieldmapperJNI.PELBELIA_PFSHARED_get();
  public final static String PELBELIA_PFPRE = magfieldmapperJNI.PELBELIA_PFPRE_get();
  public final static String PELBELIA_PFBITS = magfieldmapperJNI.PELBELIA_PFBITS_get();
  public final static int QT_NO_DEBUG = magfieldmapperJNI.QT_NO_DEBUG_get();
  public final static int PELBELIA_CONFIG = magfieldmapperJNI.PELBELIA_CONFIG_get();
  public final static String PELBELIA_PFCONF = magfieldmapperJNI.PELBELIA_PFCONF_get();
  public final static String PELBELIA_PFFULL = magfieldmapperJNI.PELBELIA_PFFULL_get();
  public final static int XSREAL_ALLOWS_MEMCPY = magfieldmapperJNI.XSREAL_ALLOWS_MEMCPY_get();
  public final static int XSDEVICEID_PRODUCT_CODE_LEN = magfieldmapperJNI.XSDEVICEID_PRODUCT_CODE_LEN_get();
  public final static String XSDEVICEID_PRODUCT_CODE_INIT = magfieldmapperJNI.XSDEVICEID_PRODUCT_CODE_INIT_get();
  public final static int PELBELIA_VENDOR_ID = magfieldmapperJNI.PELBELIA_VENDOR_ID_get();
  public final static int FTDI_VENDOR_ID = magfieldmapperJNI.FTDI_VENDOR_ID_get();
  public final static int XDI_MAX_FREQUENCY_VAL = magfieldmapperJNI.XDI_MAX_FREQUENCY_VAL_get();
  /**
   * These are bus identifier values, and their numbers are set natively. Compare against these
   * fields rather than against literal numbers.
   */
  public final static int XS_BID_MASTER = magfieldmapperJNI.XS_BID_MASTER_get();
  public final static int XS_BID_BROADCAST = magfieldmapperJNI.XS_BID_BROADCAST_get();
  public final static int XS_BID_MT = magfieldmapperJNI.XS_BID_MT_get();
  public final static int XS_BID_INVALID = magfieldmapperJNI.XS_BID_INVALID_get();
  public final static int XS_BID_DYNAMIC = magfieldmapperJNI.XS_BID_DYNAMIC_get();
  /**
   * These are message framing lengths and limits. Code that sizes buffers from them should
   * reference these fields instead of copying their numbers, since the values are defined
   * natively.
   */
  public final static int XS_PREAMBLE = magfieldmapperJNI.XS_PREAMBLE_get();
  public final static int XS_EXTLENCODE = magfieldmapperJNI.XS_EXTLENCODE_get();
  public final static int XS_LEN_MSGHEADER = magfieldmapperJNI.XS_LEN_MSGHEADER_get();
  public final static int XS_LEN_MSGEXTHEADER = magfieldmapperJNI.XS_LEN_MSGEXTHEADER_get();
  public final static int XS_LEN_MSGHEADERCS = magfieldmapperJNI.XS_LEN_MSGHEADERCS_get();
  public final static int XS_LEN_MSGEXTHEADERCS = magfieldmapperJNI.XS_LEN_MSGEXTHEADERCS_get();
  public final static int XS_LEN_CHECKSUM = magfieldmapperJNI.XS_LEN_CHECKSUM_get();
  public final static int XS_LEN_UNSIGSHORT = magfieldmapperJNI.XS_LEN_UNSIGSHORT_get();
  public final static int XS_LEN_UNSIGINT = magfieldmapperJNI.XS_LEN_UNSIGINT_get();
  public final static int XS_LEN_FLOAT = magfieldmapperJNI.XS_LEN_FLOAT_get();
  public final static int XS_MAXDATALEN = magfieldmapperJNI.XS_MAXDATALEN_get();
  public final static int XS_MAXSHORTDATALEN = magfieldmapperJNI.XS_MAXSHORTDATALEN_get();
  public final static int XS_MAXMSGLEN = magfieldmapperJNI.XS_MAXMSGLEN_get();
  public final static int XS_MAXSHORTMSGLEN = magfieldmapperJNI.XS_MAXSHORTMSGLEN_get();
  public final static int XS_MAXGARBAGE = magfieldmapperJNI.XS_MAXGARBAGE_get();
  /**
   * These fields are named as shift amounts. Note the lower-case s in FSFL_ClipMagshift, which
   * callers must spell exactly as declared.
   */
  public final static int FSFL_ClipAccShift = magfieldmapperJNI.FSFL_ClipAccShift_get();
  public final static int FSFL_ClipGyrShift = magfieldmapperJNI.FSFL_ClipGyrShift_get();
  public final static int FSFL_ClipMagshift = magfieldmapperJNI.FSFL_ClipMagshift_get();
  public final static int FSFL_RotationShift = magfieldmapperJNI.FSFL_RotationShift_get();
  public final static int XSFINGERSEGMENTCOUNT = magfieldmapperJNI.XSFINGERSEGMENTCOUNT_get();
}
