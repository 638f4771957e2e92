// Stand-in for Amazon DTB's metric names. Not the real SDK.
package com.amazon.device.ads;

enum DtbMetric {
    BANNER_TOTAL_LOAD_TIME,
    INTERSTITIAL_TOTAL_LOAD_TIME,
    BANNER_ADSERVER_TIME,
    INTERSTITIAL_ADSERVER_TIME,
    ADSERVER_ADLOAD_FAILURE,
    AAX_NETWORK_FAILURE,
    AAX_BID_TIME,
    AAX_PUNTED
}
