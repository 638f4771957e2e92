// Stand-in for the AT&T ad SDK's ATTAdViewError. Not the real SDK.
package com.att.ads;

public class ATTAdViewError {
    /** Types the stand-in reports: the server had no ad, or it could not be reached. */
    public static final int NO_AD = 1;
    public static final int NETWORK_ERROR = 2;

    private final int type;
    private final String message;
    private final Throwable exception;

    public ATTAdViewError(int type, String message, Throwable exception) {
        this.type = type;
        this.message = message;
        this.exception = exception;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
