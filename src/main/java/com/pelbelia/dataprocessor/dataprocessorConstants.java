/*
 * Exposes values of the native dataprocessor library as Java constants, each set by calling the
 * matching getter on dataprocessorJNI. The initializers are method calls, so none of these fields
 * is a compile-time constant: callers read them at run time instead of inlining them, and they
 * cannot be used as switch case labels or annotation values. The first read of any field
 * initializes the interface, which runs every getter in declaration order. If one getter throws,
 * initialization fails with ExceptionInInitializerError, and every later read fails with
 * NoClassDefFoundError.
 */
package com.pelbelia.dataprocessor;

/**
 * Constants whose values are read from the native dataprocessor library.
 */
public interface dataprocessorConstants {

  /*
   * Thread priority constants
   */
  public final static int THREAD_PRIORITY_IDLE =  dataprocessorJNI.THREAD_PRIORITY_IDLE_get();
  /**
   * The priority levels take whatever numbers the library reports, and nothing here checks their
   * order. Code that compares them should not assume that LOWEST is below HIGHEST.
   */
  public final static int THREAD_PRIORITY_LOWEST =  dataprocessorJNI.THREAD_PRIORITY_LOWEST_get();
  public final static int THREAD_PRIORITY_BELOW_NORMAL =  dataprocessorJNI.THREAD_PRIORITY_BELOW_NORMAL_get();
  public final static int THREAD_PRIORITY_NORMAL =  dataprocessorJNI.THREAD_PRIORITY_NORMAL_get();
  public final static int THREAD_PRIORITY_ABOVE_NORMAL =  dataprocessorJNI.THREAD_PRIORITY_ABOVE_NORMAL_get();
  public final static int THREAD_PRIORITY_HIGHEST =  dataprocessorJNI.THREAD_PRIORITY_HIGHEST_get();
  public final static int THREAD_PRIORITY_TIME_CRITICAL = dataprocessorJNI.THREAD_PRIORITY_TIME_CRITICAL_get();

  /**
   * Holds a String that is read once, during interface initialization, and is then fixed for the
   * life of the loaded interface.
   */
  public final static String __LOC__ =  dataprocessorJNI.__LOC___get();

  /*
   * Build configuration defines
   */
  public static final int _CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES = dataprocessorJNI._CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES_get();
  /**
   * These String settings, like the int ones below, are fixed once the interface has been
   * initialized.
   */
  public static final String PELBELIA_PFSHARED = dataprocessorJNI.PELBELIA_PFSHARED_get();
  public static final String PELBELIA_PFPRE = dataprocessorJNI.PELBELIA_PFPRE_get();
  public static final String PELBELIA_PFBITS = dataprocessorJNI.PELBELIA_PFBITS_get();
  public static final int QT_NO_DEBUG = dataprocessorJNI.QT_NO_DEBUG_get();
  public static final int PELBELIA_CONFIG = dataprocessorJNI.PELBELIA_CONFIG_get();
  public static final String PELBELIA_PFCONF = dataprocessorJNI.PELBELIA_PFCONF_get();
  public static final String PELBELIA_PFFULL = dataprocessorJNI.PELBELIA_PFFULL_get();

  public static final int XSREAL_ALLOWS_MEMCPY = dataprocessorJNI.XSREAL_ALLOWS_MEMCPY_get();

  /*
   * Device id defines
   */
  public static final int XSDEVICEID_PRODUCT_CODE_LEN = dataprocessorJNI.XSDEVICEID_PRODUCT_CODE_LEN_get();
  /**
   * The code length and the initial code string come from separate getters, so nothing on the Java
   * side ties the string's length to XSDEVICEID_PRODUCT_CODE_LEN.
   */
  public static final String XSDEVICEID_PRODUCT_CODE_INIT = dataprocessorJNI.XSDEVICEID_PRODUCT_CODE_INIT_get();

  public static final int XDI_MAX_FREQUENCY_VAL = dataprocessorJNI.XDI_MAX_FREQUENCY_VAL_get();

  /*
   * Bus ids, message framing and message length defines
   */
  public static final int XS_BID_MASTER =  dataprocessorJNI.XS_BID_MASTER_get();
  public static final int XS_BID_BROADCAST = dataprocessorJNI.XS_BID_BROADCAST_get();
  public static final int XS_BID_MT = dataprocessorJNI.XS_BID_MT_get();
  public static final int XS_BID_INVALID = dataprocessorJNI.XS_BID_INVALID_get();
  public static final int XS_BID_DYNAMIC = dataprocessorJNI.XS_BID_DYNAMIC_get();
  public static final int XS_PREAMBLE = dataprocessorJNI.XS_PREAMBLE_get();
  public static final int XS_EXTLENCODE = dataprocessorJNI.XS_EXTLENCODE_get();
  /**
   * Each length and limit has its own getter. Relations between them, such as a
   * header-with-checksum length against the header length plus XS_LEN_CHECKSUM, are not checked
   * here.
   */
  public static final int XS_LEN_MSGHEADER = dataprocessorJNI.XS_LEN_MSGHEADER_get();
  public static final int XS_LEN_MSGEXTHEADER = dataprocessorJNI.XS_LEN_MSGEXTHEADER_get();
  public static final int XS_LEN_MSGHEADERCS = dataprocessorJNI.XS_LEN_MSGHEADERCS_get();
  public static final int XS_LEN_MSGEXTHEADERCS = dataprocessorJNI.XS_LEN_MSGEXTHEADERCS_get();
  public static final int XS_LEN_CHECKSUM = dataprocessorJNI.XS_LEN_CHECKSUM_get();
  public static final int XS_LEN_UNSIGSHORT = dataprocessorJNI.XS_LEN_UNSIGSHORT_get();
  public static final int XS_LEN_UNSIGINT = dataprocessorJNI.XS_LEN_UNSIGINT_get();
  public static final int XS_LEN_FLOAT = dataprocessorJNI.XS_LEN_FLOAT_get();
  public static final int XS_MAXDATALEN = dataprocessorJNI.XS_MAXDATALEN_get();
  public static final int XS_MAXSHORTDATALEN = dataprocessorJNI.XS_MAXSHORTDATALEN_get();
  public static final int XS_MAXMSGLEN = dataprocessorJNI.XS_MAXMSGLEN_get();
  public static final int XS_MAXSHORTMSGLEN = dataprocessorJNI.XS_MAXSHORTMSGLEN_get();
  public static final int XS_MAXGARBAGE = dataprocessorJNI.XS_MAXGARBAGE_get();

  /*
   * Bit shifts of the clipping and rotation flags
   */
  public final static int FSFL_ClipAccShift =  dataprocessorJNI.FSFL_ClipAccShift_get();
  /**
   * These are bit positions, not masks: shift a flags word right by one of them before masking out
   * the flag.
   */
  public final static int FSFL_ClipGyrShift =  dataprocessorJNI.FSFL_ClipGyrShift_get();
  public final static int FSFL_ClipMagshift =  dataprocessorJNI.FSFL_ClipMagshift_get();
  public final static int FSFL_RotationShift =  dataprocessorJNI.FSFL_RotationShift_get();

  public final static int XSFINGERSEGMENTCOUNT =  dataprocessorJNI.XSFINGERSEGMENTCOUNT_get();

}
