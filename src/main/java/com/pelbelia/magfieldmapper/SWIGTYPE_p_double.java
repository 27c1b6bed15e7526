/*
 * Holds a native pointer as an opaque long; the no-argument constructor stores 0, and getCPtr
 * returns 0 for a null holder.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_double {
  private transient long swigCPtr;

  protected SWIGTYPE_p_double(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_double() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_double obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
