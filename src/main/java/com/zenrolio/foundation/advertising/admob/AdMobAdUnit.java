/*
 * Wraps an AdMob AdView as an ad unit. When it requests an ad, it builds one AdRequest whose
 * extras come from every factory registered in AdMobAdMediator. Each factory gets a
 * MediatedAdHelper for each label. The helper gives mediated adapters the available space and
 * targeting information, and routes their status back into the listener adapter and the heartbeat.
 * It also tells them to skip themselves when a target label selects another provider.
 */
package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.cache.AdRequestCache;
import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;
import com.google.j2objc.annotations.Weak;

public class AdMobAdUnit extends AdUnitBase {

    private static final Logger log = LoggerFactory.createLogger("AdMobAdUnit");

    private final AdMobAdWrapper adMobAdWrapper;
    private final IUserTargetingInformation userTargetingInformation;
    @Weak
    private final AdmobAdListenerAdapter admobAdListenerAdapter;
    private final String targetLabel;
    /**
     * Built on the first request and reused afterwards, so factories registered later are not
     * included.
     */
    private AdRequest cachedAdRequest;
    /**
     * Computed once by getMediatedAvailableSpaceDp and kept afterwards.
     */
    private Size mediatedAvailableSpaceDp;

    private AdMobAdUnit(AdMobAdWrapper adMobAdWrapper, AdmobAdListenerAdapter admobAdListenerAdapter, Size visibleSize, IUserTargetingInformation userTargetingInformation, String targetLabel){

        super(adMobAdWrapper.getView(), admobAdListenerAdapter, log);

        this.adMobAdWrapper = adMobAdWrapper;
        this.admobAdListenerAdapter = admobAdListenerAdapter;
        this.userTargetingInformation = userTargetingInformation;
        this.targetLabel = targetLabel;
    }

    private AdRequest getAdRequest() {
        if (cachedAdRequest == null) {

            AdRequest.Builder adRequestBuilder = AdMobAdWrapper.createAdRequestBuilder();

            final CustomEventExtras customEventExtras = new CustomEventExtras();

            // Each factory may call the helper any number of times, once per label it wants to
            // add.
            for (IExtrasFactory extrasFactory : (Iterable<IExtrasFactory>) AdMobAdMediator.getExtrasFactories()) {

                extrasFactory.create(new IExtrasHelper() {
                    @Override
                    public void addCustomExtras(Class mediatedAdType, String label) {
                        // With targetLabel "x", only the provider labelled "x" runs and every
                        // other label is marked to skip; a null targetLabel skips none.
                        boolean skipProvider = targetLabel != null && !targetLabel.equals(label);
                        MediatedAdHelper mediatedAdHelper = new MediatedAdHelper(mediatedAdType, label, skipProvider);
                        customEventExtras.setExtra(label, mediatedAdHelper);
                    }

                    @Override
                    public void addNetworkExtras(Class mediatedAdType, String label, MediatedAdHelpersExtras networkExtras) {
                        boolean skipProvider = targetLabel != null && !targetLabel.equals(label);
                        MediatedAdHelper mediatedAdHelper = new MediatedAdHelper(mediatedAdType, label, skipProvider);
                        networkExtras.setMediatedAdHelper(mediatedAdHelper);
                        // These network extras go straight into the builder, while custom extras
                        // are collected and added once after the loop.
                        adRequestBuilder.addNetworkExtras(networkExtras);
                    }
                });
            }

            adRequestBuilder.addNetworkExtras(customEventExtras);
            cachedAdRequest = adRequestBuilder.build();
        }
        return cachedAdRequest;
    }

    @Override
    public Class getMediatedAdType() {
        return findMediatedAdType();
    }

    @Override
    protected Class getConfigurationClassType() {
        return AdMobBannerAdUnitConfiguration.class;
    }
		
    @Override
    public void abortAdRequest() {
    }
    
    @Override
    public void pause() {
        adMobAdWrapper.pause();
    }
    
    @Override
    public void resume() {
        adMobAdWrapper.resume();
    }
    
    @Override
    protected void destroyAdView() {
        // The view must have been created with an Activity context, or this cast throws
        // ClassCastException.
        final Activity activity = (Activity)adMobAdWrapper.getView().getContext();
        AdRequestCache.releaseActivity(activity);
        adMobAdWrapper.destroy();
    }

    @Override
    protected void internalRequestAd() {
        adMobAdWrapper.loadAd(getAdRequest());
    }

    public static AdMobAdUnit create(Context context, String adUnitId, AdSize adSize, Size visibleSize, IUserTargetingInformation userTargetingInformation, String targetLabel) {
        final AdMobAdWrapper adMobAdWrapper = new AdMobAdWrapper(context, adUnitId, visibleSize);
        final AdmobAdListenerAdapter admobAdListenerAdapter = new AdmobAdListenerAdapter(adMobAdWrapper.getView());
        return new AdMobAdUnit(adMobAdWrapper, admobAdListenerAdapter, visibleSize, userTargetingInformation, targetLabel);
    }

    private Size getMediatedAvailableSpaceDp() {

        if (mediatedAvailableSpaceDp != null)
            return mediatedAvailableSpaceDp;

        AdView adView = adMobAdWrapper.getView();
        AdSize adSize = adView.getAdSize();

        // A smart banner that is attached to a parent takes the parent's measured size, converted
        // through AdViewHelper.createSize. Any other case uses the AdSize's own width and height.
        // The first result is kept, so later layout changes are not reflected.
        if (AdMobAdMediator.isSmartBannerSize(adSize) && adView.getParent() != null) {

            View adViewParent = (View)adView.getParent();

            mediatedAvailableSpaceDp = AdViewHelper.createSize(adViewParent, adViewParent.getMeasuredWidth(), adViewParent.getMeasuredHeight());
        }
        else {

            mediatedAvailableSpaceDp = new Size(adSize.getWidth(), adSize.getHeight());
        }

        return mediatedAvailableSpaceDp;
    }

    /**
     * Per-label context handed to mediated adapters through the request extras; it reads the outer
     * unit's state.
     */
    private class MediatedAdHelper implements IAdProviderStatus, AdProviderContext {

        private final Class mediatedAdType;
        private final String label;
        private final boolean skipProvider;

        public MediatedAdHelper(Class mediatedAdType, String label, boolean skipProvider) {

            this.mediatedAdType = mediatedAdType;
            this.label = label;
            this.skipProvider = skipProvider;
        }

        @Override
        public Size getAvailableSpaceDp() {
            return getMediatedAvailableSpaceDp();
        }

        @Override
        public IUserTargetingInformation getUserTargetingInformation() {
            return userTargetingInformation;
        }

        @Override
        public IAdProviderStatus getAdProviderStatus() {
            return this;
        }

        @Override
        public boolean skipProvider(Logger log) {

            if (skipProvider) {
                // Logged on every call, so each skipped attempt leaves a warning.
                log.warn("Skipping '" + label + "' because disabled (Debug mode).");
            }

            return skipProvider;
        }

        @Override
        public void setCurrentStatus(String status) {

            // Each status change also refreshes the unit's heartbeat.
            admobAdListenerAdapter.setMediatedProviderStatus(mediatedAdType, label, status);
            updateHeartbeat();
        }
    }
}
