// Stand-in for the MoPub SDK's MoPubErrorCode: why a banner or custom event failed. Not part of
// the app.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    ADAPTER_CONFIGURATION_ERROR,
    CANCELLED,
    UNSPECIFIED,
    /** The stand-in ad server could not be reached or answered badly. */
    SERVER_ERROR
}
