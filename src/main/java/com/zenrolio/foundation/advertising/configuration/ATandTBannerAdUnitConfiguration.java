/*
 * Holds the settings for the provider registered as ATandTBanner: an ad unit ID plus an app
 * secret, an ad category and a udid, all in final fields. It always reports a 320x50 ad size.
 * Reconfiguring with a show rate builds a new instance that carries the same three values, so an
 * existing instance is not changed.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "ATandTBanner")
public class ATandTBannerAdUnitConfiguration extends AdUnitConfiguration {
    private final String appSecret;
    private final String adCategory;
    private final String udid;

    public ATandTBannerAdUnitConfiguration(String adUnitId, String appSecret, String adCategory, String udid) {
        // Default options mean a show rate of 1, a 15-second soft timeout, and no settings name or
        // fixed size.
        this(adUnitId, appSecret, adCategory, udid, AdUnitOptions.Default);
    }

    public ATandTBannerAdUnitConfiguration(String adUnitId, String appSecret, String adCategory, String udid, AdUnitOptions options) {
        // The base constructor throws a RuntimeException unless registerProvider was called for
        // this class first, so registration must come before any instance is built.
        super(adUnitId, options);
        this.appSecret = appSecret;
        this.adCategory = adCategory;
        this.udid = udid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAdCategory() {
        return adCategory;
    }

    public String getUdid() {
        return udid;
    }

    @Override
    public Size getActualAdSize() {
        return ADSIZE_320x50;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        // The new options keep the current settings name and fixed size; only the show rate and
        // the timeout change.
        return new ATandTBannerAdUnitConfiguration(getAdUnitId(), appSecret, adCategory, udid, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId() {
        return "AT&T Banner";
    }
}
