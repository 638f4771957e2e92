/*
 * Describes a Rubicon banner ad unit keyed by an app id and an account id with an explicit Size;
 * the app id also serves as the base ad unit id. The public constructor applies the default
 * options, and the private one lets reconfigureWithShowRate carry all three values into a new
 * instance with updated options.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "RubiconBanner")
public class RubiconAdUnitConfiguration extends AdUnitConfiguration {

    private final Size adSize;
    private final String appId;
    private final String accountId;

    /**
     * Creates a RubiconAdUnitConfiguration.
     *
     * @param appId     the app id, also used as the ad unit id
     * @param accountId the Rubicon account id
     * @param adSize    the ad size
     */
    public RubiconAdUnitConfiguration(String appId, String accountId, final Size adSize) {
        this(appId, accountId, adSize, AdUnitOptions.Default);
    }

    private RubiconAdUnitConfiguration(String appId, String accountId, final Size adSize, final AdUnitOptions options) {
        super(appId, options);
        this.adSize = adSize;
        this.appId = appId;
        this.accountId = accountId;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new RubiconAdUnitConfiguration(appId, accountId, adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId() {
        // Width and height are cast to int before joining, so a 320x50 size gives "Rubicon 320x50"
        // with no fractional part.
        return StringHelper.concat("Rubicon ", (int) adSize.width, "x", (int) adSize.height);
    }

    @Override
    public Size getActualAdSize() {
        return adSize;
    }

    public Size getAdSize() {
        return adSize;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccountId() {
        return accountId;
    }

}
