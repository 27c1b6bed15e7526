/*
 * Exposes a growable native byte array to Java through JNI, with one native call per method. Each
 * method passes this object's stored address together with the object itself, so the wrapper stays
 * reachable while native code works on it. Public constructors take ownership of a fresh native
 * array; delete() releases it once, and finalize() repeats delete() as a fallback. Methods check
 * nothing on the Java side, so none should be called after delete() has zeroed the address.
 */
package com.pelbelia.magfieldmapper;

public class XsByteArrayImpl {
  /**
   * Address of the native array; it is zero once delete() has run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native array; the protected constructor lets
   * callers wrap memory they keep owning.
   */
  protected transient boolean swigCMemOwn;

  protected XsByteArrayImpl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this array to native code; null maps to address zero.
   */
  protected static long getCPtr(XsByteArrayImpl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native free and the address is zeroed afterwards, so repeated
   * calls, including one from the finalizer, free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsByteArrayImpl(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XsByteArrayImpl(long capacity, SWIGTYPE_p_unsigned_char data) {
    this(magfieldmapperJNI.new_XsByteArrayImpl__SWIG_0(capacity, SWIGTYPE_p_unsigned_char.getCPtr(data)), true);
  }

  public XsByteArrayImpl(long capacity) {
    this(magfieldmapperJNI.new_XsByteArrayImpl__SWIG_1(capacity), true);
  }

  public XsByteArrayImpl() {
    this(magfieldmapperJNI.new_XsByteArrayImpl__SWIG_2(), true);
  }

  public XsByteArrayImpl(XsByteArrayImpl src) {
    this(magfieldmapperJNI.new_XsByteArrayImpl__SWIG_3(XsByteArrayImpl.getCPtr(src), src), true);
  }

  /**
   * dataFlags is read with swigValue() before any native work, so a null flag set throws
   * NullPointerException here.
   */
  public XsByteArrayImpl(SWIGTYPE_p_unsigned_char cstr, long size, XsDataFlags dataFlags) {
    this(magfieldmapperJNI.new_XsByteArrayImpl__SWIG_4(SWIGTYPE_p_unsigned_char.getCPtr(cstr), size, dataFlags.swigValue()), true);
  }

  public void clear() {
    magfieldmapperJNI.XsByteArrayImpl_clear(swigCPtr, this);
  }

  public void reserve(long preparedItemCount) {
    magfieldmapperJNI.XsByteArrayImpl_reserve(swigCPtr, this, preparedItemCount);
  }

  public long reserved() {
    return magfieldmapperJNI.XsByteArrayImpl_reserved(swigCPtr, this);
  }

  /**
   * The descriptor wrapper is built with ownership false, so deleting it frees no native memory.
   */
  public XsArrayDescriptor descriptor() {
    return new XsArrayDescriptor(magfieldmapperJNI.XsByteArrayImpl_descriptor(swigCPtr, this), false);
  }

  public short value(long index) {
    return magfieldmapperJNI.XsByteArrayImpl_value(swigCPtr, this, index);
  }

  public short first() {
    return magfieldmapperJNI.XsByteArrayImpl_first(swigCPtr, this);
  }

  public short last() {
    return magfieldmapperJNI.XsByteArrayImpl_last(swigCPtr, this);
  }

  public short at(long index) {
    return magfieldmapperJNI.XsByteArrayImpl_at__SWIG_0(swigCPtr, this, index);
  }

  public void insert(short d, long pos) {
    magfieldmapperJNI.XsByteArrayImpl_insert__SWIG_0(swigCPtr, this, d, pos);
  }

  public void insert(SWIGTYPE_p_unsigned_char d, long size, long pos) {
    magfieldmapperJNI.XsByteArrayImpl_insert__SWIG_1(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(d), size, pos);
  }

  public void push_back(short c) {
    magfieldmapperJNI.XsByteArrayImpl_push_back(swigCPtr, this, c);
  }

  public void pop_back(long n) {
    magfieldmapperJNI.XsByteArrayImpl_pop_back__SWIG_0(swigCPtr, this, n);
  }

  public void pop_back() {
    magfieldmapperJNI.XsByteArrayImpl_pop_back__SWIG_1(swigCPtr, this);
  }

  public void push_front(short c) {
    magfieldmapperJNI.XsByteArrayImpl_push_front(swigCPtr, this, c);
  }

  public void pop_front(long n) {
    magfieldmapperJNI.XsByteArrayImpl_pop_front__SWIG_0(swigCPtr, this, n);
  }

  public void pop_front() {
    magfieldmapperJNI.XsByteArrayImpl_pop_front__SWIG_1(swigCPtr, this);
  }

  public long size() {
    return magfieldmapperJNI.XsByteArrayImpl_size(swigCPtr, this);
  }

  public void erase(long start, long end) {
    magfieldmapperJNI.XsByteArrayImpl_erase__SWIG_0(swigCPtr, this, start, end);
  }

  public void erase(long start) {
    magfieldmapperJNI.XsByteArrayImpl_erase__SWIG_1(swigCPtr, this, start);
  }

  public void assign(long size, SWIGTYPE_p_unsigned_char data) {
    magfieldmapperJNI.XsByteArrayImpl_assign(swigCPtr, this, size, SWIGTYPE_p_unsigned_char.getCPtr(data));
  }

  public void resize(long newSize) {
    magfieldmapperJNI.XsByteArrayImpl_resize(swigCPtr, this, newSize);
  }

  public void setSize(long newSize) {
    magfieldmapperJNI.XsByteArrayImpl_setSize(swigCPtr, this, newSize);
  }

  /**
   * Passing other as well as its address keeps it reachable for the whole native call; a null
   * other is sent as address zero.
   */
  public void append(XsByteArrayImpl other) {
    magfieldmapperJNI.XsByteArrayImpl_append(swigCPtr, this, XsByteArrayImpl.getCPtr(other), other);
  }

  public boolean empty() {
    return magfieldmapperJNI.XsByteArrayImpl_empty(swigCPtr, this);
  }

  public void swap(XsByteArrayImpl other) {
    magfieldmapperJNI.XsByteArrayImpl_swap__SWIG_0(swigCPtr, this, XsByteArrayImpl.getCPtr(other), other);
  }

  /**
   * This overload swaps two elements by index rather than whole arrays; ai and bi reach native
   * code with no Java-side check.
   */
  public void swap(long ai, long bi) {
    magfieldmapperJNI.XsByteArrayImpl_swap__SWIG_1(swigCPtr, this, ai, bi);
  }

  public int find(short v) {
    return magfieldmapperJNI.XsByteArrayImpl_find(swigCPtr, this, v);
  }

  public void removeDuplicates() {
    magfieldmapperJNI.XsByteArrayImpl_removeDuplicates(swigCPtr, this);
  }

  /**
   * The predicate is a wrapper around a native function pointer; only its address reaches native
   * code, not a Java callback.
   */
  public void removeDuplicatesPredicate(SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int predicate) {
    magfieldmapperJNI.XsByteArrayImpl_removeDuplicatesPredicate(swigCPtr, this, SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int.getCPtr(predicate));
  }

  public void sort() {
    magfieldmapperJNI.XsByteArrayImpl_sort(swigCPtr, this);
  }

  public void reverse() {
    magfieldmapperJNI.XsByteArrayImpl_reverse(swigCPtr, this);
  }

}
