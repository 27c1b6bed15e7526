/*
 * Opaque pointer holder: the long given to the two-argument constructor is stored unchanged, and
 * getCPtr returns it, or 0 for a null holder.
 */
package com.pelbelia.magfieldmapper;

@SuppressWarnings("all")
public class SWIGTYPE_p_p_XsDataPacket {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_XsDataPacket(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_XsDataPacket() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_XsDataPacket obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
