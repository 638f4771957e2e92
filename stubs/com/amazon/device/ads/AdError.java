// Stand-in for Amazon Mobile Ads' AdError: why an ad request failed. Not part of the app.
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        REQUEST_ERROR,
        NETWORK_ERROR,
        NO_FILL,
        INTERNAL_ERROR
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
