// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.getErrorNumber();
    }

    public enum AdErrorType { LOAD, PLAY }

    /** The VAST/IMA error numbers of the real SDK. */
    public enum AdErrorCode {
        VAST_MALFORMED_RESPONSE(100), VAST_LOAD_TIMEOUT(301), VIDEO_PLAY_ERROR(400), VAST_MEDIA_LOAD_TIMEOUT(402),
        UNKNOWN_ERROR(900), FAILED_TO_REQUEST_ADS(1005), VAST_ASSET_NOT_FOUND(1007), VAST_EMPTY_RESPONSE(1009),
        UNKNOWN_AD_RESPONSE(1010), ADS_REQUEST_NETWORK_ERROR(1012), INTERNAL_ERROR(-1);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }

        public int getErrorNumber() {
            return number;
        }
    }
}
