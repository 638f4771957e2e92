/*
 * Supplies the ad unit and account identifiers that AdProviderRegistry passes to its base class.
 * The plain and premium MoPub getters, along with the Amazon and AdMob getters, return fixed
 * strings. The mediated MoPub, Millennial, Facebook and Rubicon getters return null.
 */
package com.zenrolio.period.ads;

import com.zenrolio.foundation.ads.mediation.AdProviderSettings;

public class AdUnitIds extends AdProviderSettings {
    @Override
    public String getMoPub320x50UnitId() {
        return "YOUR_MOPUB_320X50_AD_UNIT_ID";
    }

    @Override
    public String getMoPub728x90UnitId() {
        return "YOUR_MOPUB_728X90_AD_UNIT_ID";
    }

    @Override
    public String getMoPubPremium320x50UnitId() {
        return "YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID";
    }

    @Override
    public String getMoPubPremium728x90UnitId() {
        return "YOUR_MOPUB_PREMIUM_728X90_AD_UNIT_ID";
    }

    @Override
    public String getMoPubMediated320x50UnitId() {
        // Both mediated MoPub getters return null rather than an id, so any code that reads them
        // must handle null.
        return null;
    }

    @Override
    public String getMoPubMediated728x90UnitId() {
        return null;
    }

    @Override
    public String getAmazonAdUnitId() {
        return "YOUR_AMAZON_AD_UNIT_ID";
    }

    @Override
    public String getAdMobMediatedBannerAdUnitId() {
        return "YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID";
    }

    @Override
    public String getAdMobMediatedLeaderboardAdUnitId() {
        return "YOUR_ADMOB_MEDIATED_LEADERBOARD_AD_UNIT_ID";
    }

    @Override
    public String getAdMobFillAdUnitId() {
        return "YOUR_ADMOB_FILL_AD_UNIT_ID";
    }

    @Override
    public String getMillennialPublisherId() {
        // The Millennial, Facebook and Rubicon ids from here down are all null, although
        // AdProviderRegistry still registers the adapters for those providers.
        return null;
    }

    @Override
    public String getFacebookAdUnitId() {
        return null;
    }

    @Override
    public String getRubiconAccountId() {
        return null;
    }

    @Override
    public String getRubicon320x50UnitId() {
        return null;
    }

    @Override
    public String getRubicon728x90UnitId() {
        return null;
    }
}
