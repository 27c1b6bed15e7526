/*
 * Opaque holder for a native pointer stored as a long, with nothing beyond construction and
 * getCPtr, which reports 0 when handed a null holder instead of throwing.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_q_const__void_p_q_const__void__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
