// Stand-in for Facebook Audience Network's AdError: an error code and message given to
// AdListener.onError. Not the real SDK.
package com.facebook.ads;

public class AdError {
    /**
     * Audience Network itself uses 1000 and 1001 for these two codes; this stub uses 1 and 2.
     */
    public static final int NETWORK_ERROR_CODE = 1;
    public static final int NO_FILL_ERROR_CODE = 2;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
