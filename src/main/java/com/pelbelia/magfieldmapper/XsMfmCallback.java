/*
 * Callback base whose native counterpart is linked back to this Java object at construction
 * through director_connect, so native code can call the protected on... hooks. Subclasses override
 * the hooks; each default body calls the native base version directly when the object is exactly
 * XsMfmCallback, and the SwigExplicit variant for subclasses. Ownership can move between Java and
 * native code through the swig ownership methods.
 */
package com.pelbelia.magfieldmapper;

public class XsMfmCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected XsMfmCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XsMfmCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsMfmCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership first so the following delete only zeroes the handle and does not call
   * delete_XsMfmCallback.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Sets the Java flag and informs the native side in one step, so only one side frees the object.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    magfieldmapperJNI.XsMfmCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    magfieldmapperJNI.XsMfmCallback_change_ownership(this, swigCPtr, true);
  }

  /**
   * The handle is owned from the start, and swigCMemOwn, which is true here, is passed to
   * director_connect.
   */
  public XsMfmCallback() {
    this(magfieldmapperJNI.new_XsMfmCallback(), true);
    magfieldmapperJNI.XsMfmCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected void onScanDone(XsDeviceIdArray validDevices) {
    // Exact-class check: a subclass calling super goes through the explicit variant, which runs
    // the native base code instead of dispatching back into the Java override.
    if (getClass() == XsMfmCallback.class) {
    magfieldmapperJNI.XsMfmCallback_onScanDone(swigCPtr, this, XsDeviceIdArray.getCPtr(validDevices), validDevices);
    } else {
    magfieldmapperJNI.XsMfmCallback_onScanDoneSwigExplicitXsMfmCallback(swigCPtr, this, XsDeviceIdArray.getCPtr(validDevices), validDevices);
    }
  }

  /**
   * result must not be null, because swigValue() is called on it before the native call.
   */
  protected void onMfmDone(XsDeviceId deviceId, XsMfmResultValue result) {
    if (getClass() == XsMfmCallback.class) {
    magfieldmapperJNI.XsMfmCallback_onMfmDone(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, result.swigValue());
    } else {
    magfieldmapperJNI.XsMfmCallback_onMfmDoneSwigExplicitXsMfmCallback(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, result.swigValue());
    }
  }

  protected void onMfmError(XsDeviceId deviceId, XsResultValue result, XsString errorDescription) {
    if (getClass() == XsMfmCallback.class) {
    magfieldmapperJNI.XsMfmCallback_onMfmError(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, result.swigValue(), XsString.getCPtr(errorDescription), errorDescription);
    } else {
    magfieldmapperJNI.XsMfmCallback_onMfmErrorSwigExplicitXsMfmCallback(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, result.swigValue(), XsString.getCPtr(errorDescription), errorDescription);
    }
  }

  protected void onTransmissionRequest(int channel, XsByteArray data) {
    if (getClass() == XsMfmCallback.class) {
    magfieldmapperJNI.XsMfmCallback_onTransmissionRequest(swigCPtr, this, channel, XsByteArray.getCPtr(data), data);
    } else {
    magfieldmapperJNI.XsMfmCallback_onTransmissionRequestSwigExplicitXsMfmCallback(swigCPtr, this, channel, XsByteArray.getCPtr(data), data);
    }
  }

  protected void onAllLiveDataAvailable(XsDeviceIdArray deviceIds, XsDataPacketPtrArray packets) {
    if (getClass() == XsMfmCallback.class) {
    magfieldmapperJNI.XsMfmCallback_onAllLiveDataAvailable(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds, XsDataPacketPtrArray.getCPtr(packets), packets);
    } else {
    magfieldmapperJNI.XsMfmCallback_onAllLiveDataAvailableSwigExplicitXsMfmCallback(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds, XsDataPacketPtrArray.getCPtr(packets), packets);
    }
  }

}
