/*
 * Holds the string constants shared by the OTA and mapping workers: server hosts, endpoint paths,
 * JSON field names and the keys of the Data the workers exchange.
 */
package com.pelbelia.dot.android.sdk.works;

/**
 * The variables within this class are used to define the constants used throughout the SDK.
 */
public class Constants {
    /**
     * OTA servers that can be selected through OtaServerHostUri; the QA server is the default.
     */
    static final String HOST_OTA_SERVER_QA = "https://firmware-server.example:8585";
    static final String HOST_OTA_SERVER_BETA = "https://firmware-server.example:8686";
    static final String HOST_OTA_SERVER_STABLE = "https://firmware-server.example:8989";

    /**
     * Path prefixes begin and end with "/" because the workers append the host in front and the
     * raw arguments directly after.
     */
    static final String URL_CHECK_OTA_UPDATES = "/checkOtaUpdates/";
    static final String URL_OTA_ROLLBACK = "/otaRollBack/";
    static final String URL_DOWNLOAD_MFW_FILE = "/ota/";

    /**
     * The same "data" key is used for both levels of the nested response object.
     */
    static final String JSON_FIELD_DATA = "data";
    /**
     * These keys are both JSON field names and the Data keys passed between workers.
     */
    public static final String JSON_FIELD_NAME = "name";
    public static final String JSON_FIELD_VERSION = "version";
    public static final String JSON_FIELD_RELEASE_NOTES = "release_notes";

    /**
     * Holds the number of firmware bytes, as a long, in DownloadMfwFileWorker output.
     */
    public static final String KEY_CONTENT_LENGTH = "content_length";

    /**
     * Holds the MfmResult code as an int, and the mapping output bytes go under the _data key.
     */
    public static final String KEY_MFM_RESULT = "mfm_result";
    public static final String KEY_MFM_RESULT_DATA = "mfm_result_data";
}
