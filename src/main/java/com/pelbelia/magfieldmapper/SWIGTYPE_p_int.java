/*
 * Carries a native pointer as a long; getCPtr reads it back and yields 0 for a null wrapper, as
 * the no-argument constructor does.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_int {
  private transient long swigCPtr;

  protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
