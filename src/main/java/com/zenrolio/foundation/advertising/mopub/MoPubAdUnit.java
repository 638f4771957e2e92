package com.zenrolio.foundation.advertising.mopub;

import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MoPubBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.mopub.mediation.MoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.ads.mediation.AdProviderFactory;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad unit backed by a MoPubWrapper; each request hands mediated providers a factory for space,
 * skip and status queries.
 */
public class MoPubAdUnit extends AdUnitBase {

    private final static Logger log = LoggerFactory.createLogger("MoPubAdUnit");

    private final MoPubWrapper moPubAdView;
    private final MoPubBannerAdUnitConfiguration.AdSize moPubAdSize;
    private final MoPubAdListenerAdapter moPubAdListenerAdapter;
    private String targetLabel;
    /**
     * Filled lazily on the first query and never reset, so later layout changes are not reflected.
     */
    private Size availableSpaceDp;

    private MoPubAdUnit(
            MoPubWrapper adView,
            MoPubBannerAdUnitConfiguration.AdSize adSize,
            MoPubAdListenerAdapter listenerAdapter,
            String targetLabel) {

        super(adView, listenerAdapter, log);

        this.moPubAdView = adView;
        this.moPubAdSize = adSize;
        this.moPubAdListenerAdapter = listenerAdapter;
        this.targetLabel = targetLabel;
    }

    @Override
    public Class getMediatedAdType() {
        // Based on the content the wrapper currently shows, so the result can change between
        // loads.
        return findMediatedAdType(moPubAdView.getAdContentView());
	}

    @Override
    protected Class getConfigurationClassType() {
        return MoPubBannerAdUnitConfiguration.class;
    }

    /**
     * Intentionally empty: an in-flight MoPub request is not cancelled.
     */
    @Override
    public void abortAdRequest() {
    }

    @Override
    protected void destroyAdView() {
        moPubAdView.destroy();
    }

    @Override
    protected void internalRequestAd() {
        Map<String, Object> localExtras = new HashMap<String, Object>();
        // The key must match what the mediated side reads from local extras.
        localExtras.put(MoPubMediationBaseBanner.AD_HELPER_FACTORY_KEY, new AdProviderFactory() {
            @Override
            public AdProviderContext create(Class adViewClass, final String providerLabel) {
                // A null targetLabel runs every provider; otherwise only a matching label runs,
                // e.g. target "A" skips provider "B".
                boolean debugSkipProvider = targetLabel != null && !targetLabel.equals(providerLabel);
                // Providers whose view class has no registered configuration are always skipped.
                boolean skipProviderNotRegistered = !AdUnitConfiguration.isRegistered(adViewClass);
                return new MediatedAdHelper(adViewClass, providerLabel, debugSkipProvider, skipProviderNotRegistered);
            }
        });
        moPubAdView.setLocalExtras(localExtras);
        moPubAdView.loadAd();
    }

    private class MediatedAdHelper implements IAdProviderStatus, AdProviderContext {

        private final Class<?> mediatedAdType;
        private final String label;
        private final boolean debugSkipProvider;
        private final boolean skipProviderNotRegistered;

        public MediatedAdHelper(Class<?> adViewClass, String providerLabel, boolean debugSkipProvider, boolean skipProviderNotRegistered) {
            mediatedAdType = adViewClass;
            label = providerLabel;
            this.debugSkipProvider = debugSkipProvider;
            this.skipProviderNotRegistered = skipProviderNotRegistered;
        }

        @Override
        public Size getAvailableSpaceDp() {
            if (availableSpaceDp == null) {
                // The parent's measured size at the first call is what gets cached.
                if (moPubAdView.getParent() != null) {
                    View parent = (View)moPubAdView.getParent();
                    availableSpaceDp = AdViewHelper.createSize(parent, parent.getMeasuredWidth(), parent.getMeasuredHeight());
                }
                else {
                    // Without a parent, falls back to the configured ad size.
                    availableSpaceDp = moPubAdSize.getSize();
                }
            }
            return availableSpaceDp;
        }

        @Override
        public IUserTargetingInformation getUserTargetingInformation() {
            // Mediated providers get no targeting data; the targeting passed to create only
            // reaches the wrapper.
            return null;
        }

        @Override
        public IAdProviderStatus getAdProviderStatus() {
            return this;
        }

        @Override
        public boolean skipProvider(Logger logger) {
            if (debugSkipProvider) {
                logger.warn("Skipping '" + label + "' because disabled (Debug mode).");
            }
            if (skipProviderNotRegistered) {
                logger.warn("Skipping '" + label + "' because it is not registered.");
            }
            // Each reason is logged separately, and either one alone skips the provider.
            return debugSkipProvider || skipProviderNotRegistered;
        }

        @Override
        public void setCurrentStatus(String statusMessage) {
            moPubAdListenerAdapter.setMediatedProviderStatus(mediatedAdType, label, statusMessage);
            // Status changes also count as activity for the heartbeat.
            updateHeartbeat();
        }
    }

    public static MoPubAdUnit create(
            Context context,
            String adUnitId,
            MoPubBannerAdUnitConfiguration.AdSize adSize,
            IUserTargetingInformation userTargetingInformation,
            String targetLabel) {

        MoPubWrapper adView = new MoPubWrapper(context, adUnitId, userTargetingInformation, adSize.getSize());
		// The adapter attaches itself to the view in its constructor.
		MoPubAdListenerAdapter listenerAdapter = new MoPubAdListenerAdapter(adView);
        AdViewRegistry.installHierarchyListener(adView);
        return new MoPubAdUnit(adView, adSize, listenerAdapter, targetLabel);
    }
}
