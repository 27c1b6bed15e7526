/*
 * Wraps one native magnetic field mapper object, held as a long handle, and forwards each instance
 * operation to a static method of magfieldmapperJNI, passing that handle together with this.
 * Arguments that are wrapper objects travel as their own handles through their getCPtr, which
 * gives 0 for null. Object results come back as new Java wrappers created with ownership true, so
 * each caller gets its own native object to release. Whether this wrapper must free its native
 * object is tracked in swigCMemOwn, which delete reads and clears, and finalize calls delete.
 */
package com.pelbelia.magfieldmapper;

public class XsMfm {
  /**
   * Native handle of the wrapped object; 0 means none, which is what getCPtr reports for null and
   * what delete leaves behind.
   */
  private transient long swigCPtr;
  /**
   * True only when delete must free the native object; the public constructor sets it, while
   * construct() leaves it false.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the handle unchecked, so a 0 handle yields a wrapper that delete treats as already
   * empty.
   */
  protected XsMfm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Reads the handle without touching ownership, so the object keeps responsibility for freeing
   * it.
   */
  protected static long getCPtr(XsMfm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release an owned native object that was never deleted explicitly;
   * when that happens is up to the collector.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and finalize cannot both free the object. The flag is cleared
   * before the native delete, so a repeat call finds nothing to free. The handle is zeroed even
   * when not owned, so the wrapper stops referring to the native object either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        magfieldmapperJNI.delete_XsMfm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A 0 result becomes null. Otherwise the wrapper is made with ownership false, so its delete
   * only zeroes the handle and never calls delete_XsMfm.
   */
  public static XsMfm construct() {
    long cPtr = magfieldmapperJNI.XsMfm_construct();
    return (cPtr == 0) ? null : new XsMfm(cPtr, false);
  }

  public void destruct() {
    magfieldmapperJNI.XsMfm_destruct(swigCPtr, this);
  }

  /**
   * Static, so no instance handle is passed; the returned XsVersion owns its native copy.
   */
  public static XsVersion version() {
    return new XsVersion(magfieldmapperJNI.XsMfm_version(), true);
  }

  public void reset() {
    magfieldmapperJNI.XsMfm_reset(swigCPtr, this);
  }

  public boolean scanMfmDevices() {
    return magfieldmapperJNI.XsMfm_scanMfmDevices(swigCPtr, this);
  }

  /**
   * A null portInfo is passed as handle 0.
   */
  public boolean scanMfmDevice(XsPortInfo portInfo) {
    return magfieldmapperJNI.XsMfm_scanMfmDevice(swigCPtr, this, XsPortInfo.getCPtr(portInfo), portInfo);
  }

  public boolean scanMfmDeviceOnCustomChannel(int channel, long axisNumber, boolean reportFlip) {
    return magfieldmapperJNI.XsMfm_scanMfmDeviceOnCustomChannel__SWIG_0(swigCPtr, this, channel, axisNumber, reportFlip);
  }

  /**
   * Same call without reportFlip; the native overload decides its value.
   */
  public boolean scanMfmDeviceOnCustomChannel(int channel, long axisNumber) {
    return magfieldmapperJNI.XsMfm_scanMfmDeviceOnCustomChannel__SWIG_1(swigCPtr, this, channel, axisNumber);
  }

  /**
   * Passes all three arrays by handle in one call; the int result is turned back into an
   * XsResultValue by its swigToEnum.
   */
  public XsResultValue loadInputFile(XsString commaList, XsDeviceIdArray devicesInCommaList, XsDeviceIdArray validDevices) {
    return XsResultValue.swigToEnum(magfieldmapperJNI.XsMfm_loadInputFile(swigCPtr, this, XsString.getCPtr(commaList), commaList, XsDeviceIdArray.getCPtr(devicesInCommaList), devicesInCommaList, XsDeviceIdArray.getCPtr(validDevices), validDevices));
  }

  /**
   * Each call wraps a new native result with ownership true, so two calls give two separate
   * objects to delete.
   */
  public XsDeviceId loadedDeviceId() {
    return new XsDeviceId(magfieldmapperJNI.XsMfm_loadedDeviceId(swigCPtr, this), true);
  }

  public XsDeviceIdArray loadedDeviceIds() {
    return new XsDeviceIdArray(magfieldmapperJNI.XsMfm_loadedDeviceIds(swigCPtr, this), true);
  }

  public XsDeviceId master(XsDeviceId deviceId) {
    return new XsDeviceId(magfieldmapperJNI.XsMfm_master(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public boolean startLogging(XsDeviceId deviceId, XsString filename) {
    return magfieldmapperJNI.XsMfm_startLogging__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, XsString.getCPtr(filename), filename);
  }

  /**
   * The array overload hands all three arrays to one native call rather than looping per device in
   * Java.
   */
  public boolean startLogging(XsDeviceIdArray deviceIds, XsStringArray filenames, XsStringArray directories) {
    return magfieldmapperJNI.XsMfm_startLogging__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds, XsStringArray.getCPtr(filenames), filenames, XsStringArray.getCPtr(directories), directories);
  }

  public boolean stopLogging(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_stopLogging__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public boolean stopLogging(XsDeviceIdArray deviceIds) {
    return magfieldmapperJNI.XsMfm_stopLogging__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds);
  }

  public boolean startProcessing(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_startProcessing__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public boolean startProcessing(XsDeviceIdArray deviceIds) {
    return magfieldmapperJNI.XsMfm_startProcessing__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds);
  }

  public boolean writeResultToMt(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_writeResultToMt__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public boolean writeResultToMt(XsDeviceIdArray deviceIds) {
    return magfieldmapperJNI.XsMfm_writeResultToMt__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds);
  }

  /**
   * The returned XsString owns its native string; deleting it does not affect this mapper.
   */
  public XsString writeResultToString(XsDeviceId deviceId) {
    return new XsString(magfieldmapperJNI.XsMfm_writeResultToString(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public boolean writeResultToFile(XsDeviceId deviceId, XsString filename) {
    return magfieldmapperJNI.XsMfm_writeResultToFile__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId, XsString.getCPtr(filename), filename);
  }

  public boolean writeResultToFile(XsDeviceIdArray deviceIds, XsStringArray filenames) {
    return magfieldmapperJNI.XsMfm_writeResultToFile__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds, XsStringArray.getCPtr(filenames), filenames);
  }

  /**
   * Channel and bytes go straight through, in the same (channel, XsByteArray) shape that
   * XsMfmCallback.onTransmissionRequest receives.
   */
  public void transmissionReceived(int channel, XsByteArray data) {
    magfieldmapperJNI.XsMfm_transmissionReceived(swigCPtr, this, channel, XsByteArray.getCPtr(data), data);
  }

  public void restorePreviousResults(XsDeviceId deviceId) {
    magfieldmapperJNI.XsMfm_restorePreviousResults__SWIG_0(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public void restorePreviousResults(XsDeviceIdArray deviceIds) {
    magfieldmapperJNI.XsMfm_restorePreviousResults__SWIG_1(swigCPtr, this, XsDeviceIdArray.getCPtr(deviceIds), deviceIds);
  }

  public void clearCallbackHandlers(boolean releaseMemoryOfCallbackHandlers) {
    magfieldmapperJNI.XsMfm_clearCallbackHandlers__SWIG_0(swigCPtr, this, releaseMemoryOfCallbackHandlers);
  }

  /**
   * Overload without the flag, leaving its value to the native side.
   */
  public void clearCallbackHandlers() {
    magfieldmapperJNI.XsMfm_clearCallbackHandlers__SWIG_1(swigCPtr, this);
  }

  public boolean isValid(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_isValid(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public boolean isMap3D(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_isMap3D(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public XsVersion getVersion(XsDeviceId deviceId) {
    return new XsVersion(magfieldmapperJNI.XsMfm_getVersion(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  /**
   * This and the other per-device matrix and vector getters below each return a new owning wrapper
   * around the native result, so repeated calls yield independent copies.
   */
  public XsMatrix getMagFieldMeas(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getVerticalMeas(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getVerticalMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getMagFieldMfm(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getGeoSelMagFieldMfmModel(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getGeoSelMagFieldMfmModel(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getHardIronCompensation(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getHardIronCompensation(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getSoftIronCompensation(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getSoftIronCompensation(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getGeoSelMfm(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getGeoSelMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getGeoSelMagFieldMeas(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getGeoSelMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsMatrix getGeoSelMagFieldMfm(XsDeviceId deviceId) {
    return new XsMatrix(magfieldmapperJNI.XsMfm_getGeoSelMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getNormMagFieldMeas(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getNormGeoSelMagFieldMeas(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormGeoSelMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getNormMagFieldMfm(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  /**
   * Takes no device id; only the mapper handle is passed.
   */
  public XsVector getHistResidualsModel() {
    return new XsVector(magfieldmapperJNI.XsMfm_getHistResidualsModel(swigCPtr, this), true);
  }

  public XsVector getNormalizedHistResidualVertical(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormalizedHistResidualVertical(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getNormalizedHistResidualDipAngle(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormalizedHistResidualDipAngle(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getNormalizedHistResidualMagnetic(XsDeviceId deviceId) {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormalizedHistResidualMagnetic(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId), true);
  }

  public XsVector getHistResidualsModelBins() {
    return new XsVector(magfieldmapperJNI.XsMfm_getHistResidualsModelBins(swigCPtr, this), true);
  }

  public XsVector getNormalizedHistResidualBins() {
    return new XsVector(magfieldmapperJNI.XsMfm_getNormalizedHistResidualBins(swigCPtr, this), true);
  }

  /**
   * Plain double results need no wrapper and no later delete.
   */
  public double getStdDevNormGeoSelMagFieldMeas(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getStdDevNormGeoSelMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public double getAvgValNormGeoSelMagFieldMeas(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getAvgValNormGeoSelMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public double getMaxErrorValNormGeoSelMagFieldMeas(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getMaxErrorValNormGeoSelMagFieldMeas(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public double getStdDevNormGeoSelMagFieldMfm(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getStdDevNormGeoSelMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public double getAvgValNormGeoSelMagFieldMfm(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getAvgValNormGeoSelMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  public double getMaxErrorValNormGeoSelMagFieldMfm(XsDeviceId deviceId) {
    return magfieldmapperJNI.XsMfm_getMaxErrorValNormGeoSelMagFieldMfm(swigCPtr, this, XsDeviceId.getCPtr(deviceId), deviceId);
  }

  /**
   * Unlike construct(), creates the wrapper with ownership true, so delete or finalize frees it
   * through delete_XsMfm.
   */
  public XsMfm() {
    this(magfieldmapperJNI.new_XsMfm(), true);
  }

  /**
   * The handler goes both as its handle and as its Java reference; ownOwnership is forwarded
   * unchanged, and the handler's own swigCMemOwn is not altered here.
   */
  public void addCallbackHandler(XsMfmCallback handler, boolean ownOwnership) {
    magfieldmapperJNI.XsMfm_addCallbackHandler__SWIG_0(swigCPtr, this, XsMfmCallback.getCPtr(handler), handler, ownOwnership);
  }

  public void addCallbackHandler(XsMfmCallback handler) {
    magfieldmapperJNI.XsMfm_addCallbackHandler__SWIG_1(swigCPtr, this, XsMfmCallback.getCPtr(handler), handler);
  }

  /**
   * Mirror of addCallbackHandler; releaseOwnership is forwarded, and the Java wrapper's flag stays
   * as it was.
   */
  public void removeCallbackHandler(XsMfmCallback handler, boolean releaseOwnership) {
    magfieldmapperJNI.XsMfm_removeCallbackHandler__SWIG_0(swigCPtr, this, XsMfmCallback.getCPtr(handler), handler, releaseOwnership);
  }

  public void removeCallbackHandler(XsMfmCallback handler) {
    magfieldmapperJNI.XsMfm_removeCallbackHandler__SWIG_1(swigCPtr, this, XsMfmCallback.getCPtr(handler), handler);
  }

}
