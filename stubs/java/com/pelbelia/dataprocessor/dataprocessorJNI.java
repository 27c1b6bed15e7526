/*
 * Stand-in for the vendor's native dataprocessor library (the JNI side of the SWIG bindings in
 * com.pelbelia.dataprocessor), which can't be had. Plain Java: each native object is a Java object in a
 * handle table (handle -> object), and every answer is computed from the inputs.
 *
 * Snapshot item (XDI_AwindaSnapshot, written by PelbeliaDotParser.getXsDataPacket): device id,
 * frame number, then iQ as three int24 (each padded to 4 bytes, read as parseiQ reads them), iV as
 * three int32 (as parseiV) and the magnetic field as three int16 (as parseCalibratedMag).
 * processPacket takes iQ * IQ_SCALE as the rotation vector (rad) of one frame and iV * IV_SCALE as
 * the velocity increment (m/s) of one frame; dt = 1 / rate of the DataProcessor (its a and b
 * filter parameters are not used). Messages are framed as 0xFA, 0xFF, MID, LEN (0xFF + 2-byte
 * length from 255 on), data, checksum; MtData2 items are id (2 bytes), size (1 byte), payload.
 */
package com.pelbelia.dataprocessor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handles are keys into objects, counted up from 1 and never reused, so 0, SWIG's null pointer,
 * never names an object. A deleted or unknown handle makes get return null, and the call throws
 * NullPointerException. A handle of another type throws ClassCastException instead. The native
 * library would act on freed or foreign memory in both cases.
 */
public class dataprocessorJNI {
  /** Raw unit of an iQ value: 2^-20 rad. */
  private static final double IQ_SCALE = Math.pow(2, -20);
  /** Raw unit of an iV value: 2^-24 m/s. */
  private static final double IV_SCALE = Math.pow(2, -24);
  /** Raw unit of a magnetic field value: 2^-12 (as PelbeliaDotParser.parseCalibratedMag). */
  private static final double MAG_SCALE = Math.pow(2, -12);

  private static final int XDI_AWINDA_SNAPSHOT = 0xC810, XDI_COORDSYS_ENU = 0x0000, XDI_QUATERNION = 0x2010,
      XDI_MAGNETIC_FIELD = 0xC020, XDI_ACCELERATION = 0x4020, XDI_RATE_OF_TURN = 0x8020,
      XDI_DELTA_Q = 0x8030, XDI_DELTA_V = 0x4010;
  private static final int XMID_DEVICE_ID = 0x01, XMID_MT_DATA2 = 0x36;
  private static final int PREAMBLE = 0xFA, BID_MASTER = 0xFF, EXTLENCODE = 0xFF;
  private static final int LEN_MSGHEADER = 4, LEN_CHECKSUM = 1, MAXDATALEN = 0xFFFF, MAXSHORTDATALEN = 254;
  private static final String PFSHARED = "", PFPRE = "_java", PFBITS = "64", PFCONF = "";

  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  private static long put(Object o) {
    long handle = nextHandle.getAndIncrement();
    objects.put(handle, o);
    return handle;
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(long handle) {
    return (T) objects.get(handle);
  }

  private static class Message {
    int mid;
    byte[] data = new byte[0];
  }

  private static class Packet {
    byte[] snapshot;
    double[] acc, gyr, mag, dv, dq, quat;
    int coordSys;
  }

  // Constants read by dataprocessorConstants
  public static int THREAD_PRIORITY_IDLE_get() { return 0; }
  public static int THREAD_PRIORITY_LOWEST_get() { return 1; }
  public static int THREAD_PRIORITY_BELOW_NORMAL_get() { return 2; }
  public static int THREAD_PRIORITY_NORMAL_get() { return 3; }
  public static int THREAD_PRIORITY_ABOVE_NORMAL_get() { return 4; }
  public static int THREAD_PRIORITY_HIGHEST_get() { return 5; }
  public static int THREAD_PRIORITY_TIME_CRITICAL_get() { return 6; }
  public static String __LOC___get() {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    return caller.getFileName() + "(" + caller.getLineNumber() + ") : ";
  }
  public static int _CRT_SECURE_CPP_OVERLOAD_STANDARD_NAMES_get() { return 1; }
  public static String PELBELIA_PFSHARED_get() { return PFSHARED; }
  public static String PELBELIA_PFPRE_get() { return PFPRE; }
  public static String PELBELIA_PFBITS_get() { return PFBITS; }
  public static int QT_NO_DEBUG_get() { return 1; }
  public static int PELBELIA_CONFIG_get() { return 1; }
  public static String PELBELIA_PFCONF_get() { return PFCONF; }
  public static String PELBELIA_PFFULL_get() { return PFSHARED + PFPRE + PFBITS + PFCONF; }
  public static int XSREAL_ALLOWS_MEMCPY_get() { return 1; }
  public static int XSDEVICEID_PRODUCT_CODE_LEN_get() { return 24; }
  public static String XSDEVICEID_PRODUCT_CODE_INIT_get() { return ""; }
  public static int XDI_MAX_FREQUENCY_VAL_get() { return 0xFFFF; }
  public static int XS_BID_MASTER_get() { return BID_MASTER; }
  public static int XS_BID_BROADCAST_get() { return 0x00; }
  public static int XS_BID_MT_get() { return 0x01; }
  public static int XS_BID_INVALID_get() { return 0xFE; }
  public static int XS_BID_DYNAMIC_get() { return 0xFD; }
  public static int XS_PREAMBLE_get() { return PREAMBLE; }
  public static int XS_EXTLENCODE_get() { return EXTLENCODE; }
  public static int XS_LEN_MSGHEADER_get() { return LEN_MSGHEADER; }
  public static int XS_LEN_MSGEXTHEADER_get() { return LEN_MSGHEADER + 2; }
  public static int XS_LEN_MSGHEADERCS_get() { return LEN_MSGHEADER + LEN_CHECKSUM; }
  public static int XS_LEN_MSGEXTHEADERCS_get() { return LEN_MSGHEADER + 2 + LEN_CHECKSUM; }
  public static int XS_LEN_CHECKSUM_get() { return LEN_CHECKSUM; }
  public static int XS_LEN_UNSIGSHORT_get() { return 2; }
  public static int XS_LEN_UNSIGINT_get() { return 4; }
  public static int XS_LEN_FLOAT_get() { return 4; }
  public static int XS_MAXDATALEN_get() { return MAXDATALEN; }
  public static int XS_MAXSHORTDATALEN_get() { return MAXSHORTDATALEN; }
  public static int XS_MAXMSGLEN_get() { return LEN_MSGHEADER + 2 + LEN_CHECKSUM + MAXDATALEN; }
  public static int XS_MAXSHORTMSGLEN_get() { return LEN_MSGHEADER + LEN_CHECKSUM + MAXSHORTDATALEN; }
  public static int XS_MAXGARBAGE_get() { return LEN_MSGHEADER + 2 + LEN_CHECKSUM + MAXDATALEN + 1; }
  public static int FSFL_ClipAccShift_get() { return 8; }
  public static int FSFL_ClipGyrShift_get() { return 11; }
  public static int FSFL_ClipMagshift_get() { return 14; }
  public static int FSFL_RotationShift_get() { return 18; }
  public static int XSFINGERSEGMENTCOUNT_get() { return 15; }

  // Enum values
  public static int XDI_CoordSysEnu_get() { return XDI_COORDSYS_ENU; }
  public static int XDI_AwindaSnapshot_get() { return XDI_AWINDA_SNAPSHOT; }
  public static int XMID_DeviceId_get() { return XMID_DEVICE_ID; }
  public static int XMID_MtData2_get() { return XMID_MT_DATA2; }

  // XsString
  public static void delete_XsString(long cPtr) { objects.remove(cPtr); }
  public static String XsString_c_str(long cPtr, XsString self) { return get(cPtr); }

  // XsVector
  public static long new_XsVector(long sz) { return put(new double[(int) sz]); }
  public static void delete_XsVector(long cPtr) { objects.remove(cPtr); }
  public static double XsVector_value(long cPtr, XsVector self, long index) { return ((double[]) get(cPtr))[(int) index]; }
  public static void XsVector_setValue(long cPtr, XsVector self, long index, double val) { ((double[]) get(cPtr))[(int) index] = val; }

  // XsQuaternion, held as w, x, y, z
  public static long new_XsQuaternion() { return put(new double[]{1, 0, 0, 0}); }
  public static void delete_XsQuaternion(long cPtr) { objects.remove(cPtr); }
  public static void XsQuaternion_assign(long cPtr, XsQuaternion self, double w, double x, double y, double z) {
    double[] q = get(cPtr);
    q[0] = w; q[1] = x; q[2] = y; q[3] = z;
  }
  public static double XsQuaternion_w(long cPtr, XsQuaternion self) { return ((double[]) get(cPtr))[0]; }
  public static double XsQuaternion_x(long cPtr, XsQuaternion self) { return ((double[]) get(cPtr))[1]; }
  public static double XsQuaternion_y(long cPtr, XsQuaternion self) { return ((double[]) get(cPtr))[2]; }
  public static double XsQuaternion_z(long cPtr, XsQuaternion self) { return ((double[]) get(cPtr))[3]; }

  // XsMessage
  public static long new_XsMessage(int msgId) {
    Message m = new Message();
    m.mid = msgId;
    return put(m);
  }
  public static void delete_XsMessage(long cPtr) { objects.remove(cPtr); }

  /** Writes the low size bytes of value big-endian at offset, growing the data as needed. */
  private static void setData(long cPtr, long value, int size, long offset) {
    Message m = get(cPtr);
    int at = (int) offset;
    if (m.data.length < at + size) m.data = Arrays.copyOf(m.data, at + size);
    for (int i = 0; i < size; i++) m.data[at + i] = (byte) (value >> (8 * (size - 1 - i)));
  }
  public static void XsMessage_setDataByte(long cPtr, XsMessage self, short value, long offset) { setData(cPtr, value, 1, offset); }
  public static void XsMessage_setDataShort(long cPtr, XsMessage self, int value, long offset) { setData(cPtr, value, 2, offset); }
  public static void XsMessage_setDataLong(long cPtr, XsMessage self, long value, long offset) { setData(cPtr, value, 4, offset); }

  public static long XsMessage_toHexString(long cPtr, XsMessage self) {
    Message m = get(cPtr);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(BID_MASTER);
    out.write(m.mid);
    if (m.data.length >= EXTLENCODE) {
      out.write(EXTLENCODE);
      out.write(m.data.length >> 8);
    }
    out.write(m.data.length);
    out.write(m.data, 0, m.data.length);
    int sum = 0;
    for (byte b : out.toByteArray()) sum += b & 0xFF;
    out.write(0x100 - (sum & 0xFF));
    StringBuilder hex = new StringBuilder(String.format("%02X", PREAMBLE));
    for (byte b : out.toByteArray()) hex.append(String.format(" %02X", b));
    return put(hex.toString());
  }

  // XsDataPacket
  public static long new_XsDataPacket__SWIG_0() { return put(new Packet()); }

  /** Reads the MtData2 items of msg; only the snapshot item is kept. */
  public static long new_XsDataPacket__SWIG_1(long msgPtr, XsMessage msg) {
    Message m = get(msgPtr);
    Packet p = new Packet();
    ByteBuffer data = ByteBuffer.wrap(m.mid == XMID_MT_DATA2 ? m.data : new byte[0]);
    while (data.remaining() >= 3) {
      int id = data.getShort() & 0xFFFF;
      byte[] payload = new byte[data.get() & 0xFF];
      data.get(payload);
      if (id == XDI_AWINDA_SNAPSHOT) p.snapshot = payload;
    }
    return put(p);
  }
  public static void delete_XsDataPacket(long cPtr) { objects.remove(cPtr); }

  private static void writeItem(ByteArrayOutputStream out, int id, double[] values) {
    if (values == null) return;
    ByteBuffer item = ByteBuffer.allocate(3 + 4 * values.length);
    item.putShort((short) id).put((byte) (4 * values.length));
    for (double v : values) item.putFloat((float) v);
    out.write(item.array(), 0, item.capacity());
  }

  /**
   * Only these six items go out, as big-endian float32 in this fixed order. A packet's snapshot
   * and frame range are never written back, while the native toMessage writes every item the
   * packet holds.
   */
  public static long XsDataPacket_toMessage(long cPtr, XsDataPacket self) {
    Packet p = get(cPtr);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeItem(out, XDI_DELTA_Q, p.dq);
    writeItem(out, XDI_DELTA_V, p.dv);
    writeItem(out, XDI_ACCELERATION, p.acc);
    writeItem(out, XDI_RATE_OF_TURN, p.gyr);
    writeItem(out, XDI_MAGNETIC_FIELD, p.mag);
    writeItem(out, XDI_QUATERNION | p.coordSys, p.quat);
    Message m = new Message();
    m.mid = XMID_MT_DATA2;
    m.data = out.toByteArray();
    return put(m);
  }

  private static long copy(double[] values) { return put(values == null ? new double[0] : values.clone()); }
  private static double[] copyOf(long cPtr) { return ((double[]) get(cPtr)).clone(); }

  public static long XsDataPacket_calibratedAcceleration(long cPtr, XsDataPacket self) { return copy(((Packet) get(cPtr)).acc); }
  public static boolean XsDataPacket_containsCalibratedAcceleration(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).acc != null; }
  public static long XsDataPacket_calibratedGyroscopeData(long cPtr, XsDataPacket self) { return copy(((Packet) get(cPtr)).gyr); }
  public static boolean XsDataPacket_containsCalibratedGyroscopeData(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).gyr != null; }
  public static long XsDataPacket_calibratedMagneticField(long cPtr, XsDataPacket self) { return copy(((Packet) get(cPtr)).mag); }
  public static boolean XsDataPacket_containsCalibratedMagneticField(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).mag != null; }
  public static void XsDataPacket_setCalibratedMagneticField(long cPtr, XsDataPacket self, long dataPtr, XsVector data) { ((Packet) get(cPtr)).mag = copyOf(dataPtr); }
  public static void XsDataPacket_setOrientationQuaternion(long cPtr, XsDataPacket self, long dataPtr, XsQuaternion data, int coordinateSystem) {
    Packet p = get(cPtr);
    p.quat = copyOf(dataPtr);
    p.coordSys = coordinateSystem;
  }
  public static long XsDataPacket_velocityIncrement(long cPtr, XsDataPacket self) { return copy(((Packet) get(cPtr)).dv); }
  public static boolean XsDataPacket_containsVelocityIncrement(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).dv != null; }
  public static void XsDataPacket_setVelocityIncrement(long cPtr, XsDataPacket self, long vecPtr, XsVector vec) { ((Packet) get(cPtr)).dv = copyOf(vecPtr); }
  public static long XsDataPacket_orientationIncrement(long cPtr, XsDataPacket self) { return copy(((Packet) get(cPtr)).dq); }
  public static boolean XsDataPacket_containsOrientationIncrement(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).dq != null; }
  public static void XsDataPacket_setOrientationIncrement(long cPtr, XsDataPacket self, long quatPtr, XsQuaternion quat) { ((Packet) get(cPtr)).dq = copyOf(quatPtr); }
  /** A packet read from a snapshot carries its frame number. */
  public static boolean XsDataPacket_containsFrameRange(long cPtr, XsDataPacket self) { return ((Packet) get(cPtr)).snapshot != null; }

  // DataProcessor, held as its sample period dt
  public static long new_DataProcessor(short a, short b, double rate) { return put(1.0 / rate); }
  public static void delete_DataProcessor(long cPtr) { objects.remove(cPtr); }

  /**
   * From a snapshot: dq from the rotation vector iQ * IQ_SCALE, dv = iV * IV_SCALE and the
   * magnetic field. Then, for any packet with dq and dv: acceleration dv / dt and angular velocity
   * (rotation angle of dq about its axis) / dt in rad/s. Fails without dq or dv.
   */
  public static boolean DataProcessor_processPacket(long cPtr, DataProcessor self, long packetPtr, XsDataPacket packet) {
    double dt = (Double) get(cPtr);
    Packet p = get(packetPtr);
    if (p.snapshot != null) {
      ByteBuffer s = ByteBuffer.wrap(p.snapshot);
      double[] rot = new double[3];
      p.dv = new double[3];
      p.mag = new double[3];
      for (int i = 0; i < 3; i++) {
        rot[i] = (s.getInt(8 + 4 * i) >> 8) * IQ_SCALE;
        p.dv[i] = s.getInt(20 + 4 * i) * IV_SCALE;
        p.mag[i] = s.getShort(32 + 2 * i) * MAG_SCALE;
      }
      double angle = Math.sqrt(rot[0] * rot[0] + rot[1] * rot[1] + rot[2] * rot[2]);
      double k = (angle == 0) ? 0 : Math.sin(angle / 2) / angle;
      p.dq = new double[]{Math.cos(angle / 2), rot[0] * k, rot[1] * k, rot[2] * k};
    }
    if (p.dq == null || p.dv == null) return false;
    double sinHalf = Math.sqrt(p.dq[1] * p.dq[1] + p.dq[2] * p.dq[2] + p.dq[3] * p.dq[3]);
    double k = (sinHalf == 0) ? 0 : 2 * Math.atan2(sinHalf, p.dq[0]) / sinHalf / dt;
    p.gyr = new double[]{p.dq[1] * k, p.dq[2] * k, p.dq[3] * k};
    p.acc = new double[]{p.dv[0] / dt, p.dv[1] / dt, p.dv[2] / dt};
    return true;
  }
}
