/*
 * Wraps one native pointer value in a long field; getCPtr unwraps it and treats a null wrapper as
 * pointer 0, matching the no-argument constructor.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_long_long {
  private transient long swigCPtr;

  protected SWIGTYPE_p_long_long(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_long_long() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_long_long obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
