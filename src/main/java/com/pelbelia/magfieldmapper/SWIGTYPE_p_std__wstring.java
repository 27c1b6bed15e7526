/*
 * Carries a native pointer as an opaque long; getCPtr exposes it, and both a null wrapper and the
 * no-argument constructor mean pointer 0.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_std__wstring {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__wstring(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__wstring() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__wstring obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
