/*
 * Builds, for one screen size and ad size class, an ordered list of banner ad unit configurations
 * across several ad networks and wraps it in an AdMediatorConfiguration. Each network is added
 * only when the shared AdProviderSettings enables it. The leaderboard class picks 728x90 or
 * height-90 variants, while other classes pick 320x50 or height-50 ones. Provider registration is
 * left to subclasses through registerProviders.
 */
package com.zenrolio.foundation.android.ads;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.IAdConfigurationVariant;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MoPubBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MobileCoreBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdProviderSettings;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.layout.Size;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdConfigurationVariant implements IAdConfigurationVariant
{
    /**
     * Source of every enable flag and unit id; it is read afresh on each getAdConfiguration call
     * and nothing from it is cached.
     */
    private final AdProviderSettings settings;

    public BaseAdConfigurationVariant(AdProviderSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public abstract void registerProviders();

    @Override
    public AdMediatorConfiguration getAdConfiguration(Size screenSize, AdSizeClass adSizeClass)
    {
        List<AdUnitConfiguration> adUnitConfigurations = new LinkedList<AdUnitConfiguration>();
        // Target size derived from the screen size and size class; it feeds both AdMob smart
        // sizes, Amazon's best size and the 320x50 fit test below.
        Size preferredServerSize = AdViewHelper.withHeight(screenSize, adSizeClass);

        // Gates the non-leaderboard variants of MoPub Premium, MoPub Standard, Millennial and
        // Facebook. When 320x50 is not a good fit, those providers add nothing, while MobileCore
        // and MoPub mediation still add a 320x50 unit.
        boolean showHighResOverlay = AdUnitConfiguration.isGoodFit(AdUnitConfiguration.ADSIZE_320x50, preferredServerSize);

        // Priority for the units carrying options, except the two mediation waterfalls, which use
        // 30.
        final int defaultAdPriority = 5;

        AdUnitOptions overlayOptions = new AdUnitOptions(null, 1.0f, defaultAdPriority);
        // Shared by Nexage, Millennial and Facebook: it has no name and 0.0 as its second value,
        // where most named units pass 1.0.
        AdUnitOptions defaultOptions = new AdUnitOptions(null, 0.0f, defaultAdPriority);

        // Append MobileCore
        if (settings.getMobileCoreAdUnitId() != null)
        {
            // Added whenever an id is configured, with no supports flag checked; leaderboard gets
            // 728x90 and every other size class gets 320x50, regardless of showHighResOverlay.
            adUnitConfigurations.add(new MobileCoreBannerAdUnitConfiguration(settings.getMobileCoreAdUnitId(),
                adSizeClass == AdSizeClass.LEADERBOARD ? AdUnitConfiguration.ADSIZE_728x90 : AdUnitConfiguration.ADSIZE_320x50));
        }

        // Append Admob mediation
        if (settings.supportsAdmobMediation())
        {
            // Leaderboard and non-leaderboard use separate mediated unit ids.
            String adUnitId = adSizeClass == AdSizeClass.LEADERBOARD ? settings.getAdMobMediatedLeaderboardAdUnitId() : settings.getAdMobMediatedBannerAdUnitId();
            adUnitConfigurations.add(new AdMobBannerAdUnitConfiguration(adUnitId, AdMobBannerAdUnitConfiguration.createSmartSize(preferredServerSize), new AdUnitOptions("AdMobWaterfall", 1.0f, 30)));
        }

        // Append MoPub mediation
        if (settings.supportsMopubMediation())
        {
            // The second option value is 0.0 when the AdMob waterfall is also present and 1.0
            // otherwise; with both mediations on, AdMob gets 1.0 and MoPub gets 0.0.
            float overlayWeight = settings.supportsAdmobMediation() ? 0.0f : 1.0f;
            if (adSizeClass == AdSizeClass.LEADERBOARD)
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPubMediated728x90UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner728x90, new AdUnitOptions("MoPubWaterfall", overlayWeight, 30)));
            }
            else
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPubMediated320x50UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner320x50, new AdUnitOptions("MoPubWaterfall", overlayWeight, 30)));
            }
        }

        // MoPub Premium
        if (settings.supportsMoPubPremiumAds())
        {
            if (adSizeClass == AdSizeClass.LEADERBOARD)
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPubPremium728x90UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner728x90, new AdUnitOptions("MoPubPremium", 1.0f, defaultAdPriority)));
            }
            else if (showHighResOverlay)
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPubPremium320x50UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner320x50, new AdUnitOptions("MoPubPremium", 1.0f, defaultAdPriority)));
            }
        }

        // Amazon
        if (settings.supportsAmazonAds())
            adUnitConfigurations.add(new AmazonBannerAdUnitConfiguration(settings.getAmazonAdUnitId(), AmazonBannerAdUnitConfiguration.bestSizeFor(preferredServerSize)));

        // MoPub Standard
        if (settings.supportsMopubStandardAds())
        {
            if (adSizeClass == AdSizeClass.LEADERBOARD)
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPub728x90UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner728x90, new AdUnitOptions("MoPubStandard", 1.0f, defaultAdPriority)));
            }
            else if (showHighResOverlay)
            {
                adUnitConfigurations.add(new MoPubBannerAdUnitConfiguration(settings.getMoPub320x50UnitId(), MoPubBannerAdUnitConfiguration.AdSize.Banner320x50, new AdUnitOptions("MoPubStandard", 1.0f, defaultAdPriority)));
            }
        }

        // Nexage
        if (settings.supportsNexageAds())
        {
            // The global DCN is set before the unit is built, so shared state changes on every
            // call where Nexage is enabled, even if the caller discards the result.
            NexageBannerAdUnitConfiguration.setGlobalDcn(settings.getNexageDcn());
            // Position comes from the size class, and there is no showHighResOverlay check, so
            // Nexage is added for any size class.
            adUnitConfigurations.add(new NexageBannerAdUnitConfiguration(settings.getNexageDcn(), NexageBannerAdUnitConfiguration.positionFromAdSizeClass(adSizeClass), defaultOptions));
        }

        // Millennial
        if (settings.supportsMillennialAds())
        {
            if (adSizeClass == AdSizeClass.LEADERBOARD)
            {
                adUnitConfigurations.add(new MillennialBannerAdUnitConfiguration(settings.getMillennialPublisherId(), MillennialBannerAdUnitConfiguration.AdSize.SIZE_728x90, defaultOptions));
            }
            else if (showHighResOverlay)
            {
                adUnitConfigurations.add(new MillennialBannerAdUnitConfiguration(settings.getMillennialPublisherId(), MillennialBannerAdUnitConfiguration.AdSize.SIZE_320x50, defaultOptions));
            }
        }

        // Facebook
        if (settings.supportsFacebookAds())
        {
            if (adSizeClass == AdSizeClass.LEADERBOARD)
            {
                adUnitConfigurations.add(new FacebookBannerAdUnitConfiguration(settings.getFacebookAdUnitId(), FacebookBannerAdUnitConfiguration.AdSize.BannerHeight90, defaultOptions));
            }
            else if (showHighResOverlay)
            {
                adUnitConfigurations.add(new FacebookBannerAdUnitConfiguration(settings.getFacebookAdUnitId(), FacebookBannerAdUnitConfiguration.AdSize.BannerHeight50, defaultOptions));
            }
        }

        // AdMob
        if (settings.supportsAdmobAds())
            adUnitConfigurations.add(new AdMobBannerAdUnitConfiguration(settings.getAdMobFillAdUnitId(), AdMobBannerAdUnitConfiguration.createSmartSize(preferredServerSize), new AdUnitOptions("AdMobFill", 1.0f, defaultAdPriority)));

        return new AdMediatorConfiguration(adUnitConfigurations);
    }
}
