/*
 * Turns a mediation banner request into a load through the shared ad pipeline. requestBannerHelper
 * parses the server parameter as JSON and records the provider status and targeting information
 * from the context. It then passes AdViewHelper.loadAd an anonymous AdRequestSource whose
 * callbacks read timeouts, pick a size, build the provider request and attach it. Subclasses
 * supply the candidate sizes, an optional fallback size and createAdRequest. The attached request
 * is held in currentAdRequest so that a soft timeout or destroy can end it, and setCurrentStatus
 * only reaches the status object after a requestBannerHelper call has stored it.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.advertising.cache.AdRequest2;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.AdRequestSource;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.cache.NoOpAdRequest;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.advertising.cache.AdRequestCache;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdmobEventBanner {
   protected static final Size ADSIZE_320x50 = AdUnitConfiguration.ADSIZE_320x50;
   protected static final Size ADSIZE_468x60 = AdUnitConfiguration.ADSIZE_468x60;
   protected static final Size ADSIZE_600x90 = AdUnitConfiguration.ADSIZE_600x90;
   protected static final Size ADSIZE_728x90 = AdUnitConfiguration.ADSIZE_728x90;
   /**
    * Each subclass passes its own logger in through the constructor.
    */
   protected final Logger log;
   /**
    * Set by attachAdRequest and cleared by destroy; it is null before any request is attached.
    */
   private AdRequest2 currentAdRequest;
   private IUserTargetingInformation userTargetingInformation;
   private IAdProviderStatus adProviderStatus;

   protected BaseAdmobEventBanner(Logger logger) {
      this.log = logger;
   }

   /**
    * Every failure path ends in adListener.onFailedToReceiveAd(), so the mediation chain can move
    * on; a malformed or missing serverParameter is caught as JSONException below.
    */
   protected void requestBannerHelper(final AdProviderContext mediatedAdHelper, final AdRequestListener adListener, final Activity activity, final String label, final String serverParameter) {
      try {
         // When the context says to skip this provider, the listener is failed at once and the
         // JSON is never parsed.
         if(mediatedAdHelper.skipProvider(this.log)) {
            adListener.onFailedToReceiveAd();
         } else {
            final JSONObject serverData = new JSONObject(serverParameter == null ? "" : serverParameter);
            // These are stored before loadAd runs, so setCurrentStatus and attachAdRequest, which
            // the source calls later, can use them.
            this.adProviderStatus = mediatedAdHelper.getAdProviderStatus();
            this.userTargetingInformation = mediatedAdHelper.getUserTargetingInformation();
            // Every callback captures the parsed serverData and the original arguments;
            // AdViewHelper decides when each one runs.
            AdRequestSource requestSource = new AdRequestSource() {
               @Override
               public void onAdapterConfigurationError() {
                  BaseAdmobEventBanner.this.log.error("Adapter not configured properly for " + label);
                  adListener.onFailedToReceiveAd();
               }

               @Override
               public String getLabel() {
                  return label;
               }

               @Override
               public String getRequestKey() {
                  // The raw parameter text is the request key, so two requests with identical
                  // server JSON text share a key.
                  return serverParameter;
               }

               @Override
               public int getHardTimeoutSeconds() {
                  // A missing key gives 45 seconds; for example {"hard_timeout":30} gives 30. The
                  // soft timeout below defaults to 5 the same way.
                  return serverData.optInt("hard_timeout", 45);
               }

               @Override
               public int getSoftTimeoutSeconds() {
                  return serverData.optInt("soft_timeout", 5);
               }

               @Override
               public CacheableAdRequest createCacheableAdRequest() {
                  // A single-fire ad unit is loaded at most once per label
                  if(serverData.optBoolean("singleFire", false)) {
                     if(AdRequestCache.isKeyBlocked(activity, label)) {
                        this.setCurrentStatus("No fill (single fire).");
                        return NoOpAdRequest.INSTANCE;
                     }

                     BaseAdmobEventBanner.this.log.info("Performing single fire ad load for " + label);
                     // The block is recorded before the size is picked and the request is built,
                     // so it is in place even when a later step returns the no-op request.
                     AdRequestCache.blockKey(activity, label);
                  }

                  Size availableSpaceDp = mediatedAdHelper.getAvailableSpaceDp();
                  // Candidates are matched against the space the context reports. When none fits,
                  // the subclass default is used; the base default is null, so a subclass without
                  // one gets a no-op request.
                  Size adSizeDp = BaseAdmobEventBanner.this.selectBestSize(availableSpaceDp, BaseAdmobEventBanner.this.getCandidateSizes(serverData));
                  if(adSizeDp == null) {
                     adSizeDp = BaseAdmobEventBanner.this.getDefaultSize();
                  }

                  CacheableAdRequest request;
                  if(adSizeDp == null) {
                     this.setCurrentStatus("No ads of appropriate size available.");
                     request = NoOpAdRequest.INSTANCE;
                  } else {
                     try {
                        // The available space is read from the context again here rather than
                        // reusing availableSpaceDp.
                        request = BaseAdmobEventBanner.this.createAdRequest(activity, adSizeDp, serverData, mediatedAdHelper.getAvailableSpaceDp());
                     } catch (JSONException e) {
                        BaseAdmobEventBanner.this.log.error("CreateAdRequest: Failed to parse server data for admob mediation - " + label + ". (" + (serverParameter == null ? "NULL" : serverParameter) + ")... " + Logger.formatException(e), e);
                        request = NoOpAdRequest.INSTANCE;
                     }
                  }

                  return request;
               }

               @Override
               public void attachAdRequest(AdRequest2 adRequest) {
                  // The request is stored before attach so that handleSoftTimeout and destroy can
                  // reach it.
                  BaseAdmobEventBanner.this.currentAdRequest = adRequest;
                  adRequest.attach(adListener, BaseAdmobEventBanner.this.adProviderStatus);
               }

               @Override
               public void handleSoftTimeout() {
                  // Only a request that is still pending is ended; a completed one is left in
                  // place.
                  if(BaseAdmobEventBanner.this.currentAdRequest != null && !BaseAdmobEventBanner.this.currentAdRequest.isCompleted()) {
                     BaseAdmobEventBanner.this.destroy();
                  }
               }

               @Override
               public void setCurrentStatus(String statusText) {
                  BaseAdmobEventBanner.this.setCurrentStatus(statusText);
               }

               @Override
               public void onNoFill() {
                  adListener.onFailedToReceiveAd();
               }
            };
            // loadAd drives all of the callbacks above, and this method returns without waiting
            // for an ad.
            AdViewHelper.loadAd(this.log, requestSource, activity);
         }
      } catch (JSONException e) {
         this.log.error("RequestBannerHelper: Failed to parse server data for admob mediation - " + label + ". (" + (serverParameter == null ? "NULL" : serverParameter) + ")... " + Logger.formatException(e), e);
         adListener.onFailedToReceiveAd();
      } catch (UnsupportedOperationException e) {
         this.log.error("Failed to create ad - " + label + ".", e);
         adListener.onFailedToReceiveAd();
      }
   }

   protected Size selectBestSize(Size idealSpaceDp, Size[] candidateSizesDp) {
      return AdUnitConfiguration.selectBestSize(idealSpaceDp, candidateSizesDp);
   }

   protected void setCurrentStatus(String statusText) {
      // Before the first requestBannerHelper call there is no status object, so the text goes to
      // the error log instead.
      if(this.adProviderStatus != null) {
         this.adProviderStatus.setCurrentStatus(statusText);
      } else {
         this.log.error(statusText);
      }

   }

   /**
    * Called only with a non-null size; a JSONException thrown here is logged and becomes a no-op
    * request.
    */
   protected abstract CacheableAdRequest createAdRequest(Activity activity, Size adSizeDp, JSONObject serverData, Size availableSpaceDp) throws JSONException;

   /**
    * Signals the current request as soft-timed-out and drops it; a second call does nothing until
    * another request is attached.
    */
   public void destroy() {
      if(this.currentAdRequest != null) {
         this.currentAdRequest.onSoftTimeout();
         this.currentAdRequest = null;
      }

   }

   /**
    * These sizes go to selectBestSize together with the available space.
    */
   protected abstract Size[] getCandidateSizes(JSONObject serverData);

   /**
    * Fallback used when no candidate fits; returning null turns such requests into no-op requests.
    */
   protected Size getDefaultSize() {
      return null;
   }

   public IUserTargetingInformation getUserTargetingInformation() {
      return this.userTargetingInformation;
   }
}
