/*
 * AdMob custom-event banner for Amazon. It offers 600x90 and then 320x50 as candidates, with
 * 320x50 as the fallback. It reads the unit id from the server JSON (kindle_id on Amazon devices,
 * otherwise id) and builds an Amazon cacheable request with the optional floor and the 728x90
 * flag. Static fields shared by every instance turn a repeat request for the same unit into a
 * no-op.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.cache.NoOpAdRequest;
import com.zenrolio.foundation.android.DeviceUtils;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonAdmobAdapter extends BaseCustomEventBanner {
   public static final Size[] CANDIDATE_SIZES;
   /**
    * Static, so the throttle holds across all adapter instances in the process.
    */
   private static long lastRequestTimeMillis;
   private static String lastRequestedAdKey;
   private static final Logger log = LoggerFactory.createLogger("AmazonAdmobAdapter");


   static {
      CANDIDATE_SIZES = new Size[]{ADSIZE_600x90, ADSIZE_320x50};
   }

   public AmazonAdmobAdapter() {
      super(log);
   }

   @Override
   protected CacheableAdRequest createAdRequest(Activity activity, Size idealSizeDp, JSONObject serverData, Size availableSpaceDp) throws JSONException {
      String adUnitId = this.extractAdUnitId(serverData);
      CacheableAdRequest cacheableRequest;
      // The same ad unit is not requested again within 15 seconds
      if(adUnitId.equals(lastRequestedAdKey) && getCurrentTimeMillis() - lastRequestTimeMillis < 15000L) {
         cacheableRequest = NoOpAdRequest.INSTANCE;
      } else {
         lastRequestedAdKey = adUnitId;
         lastRequestTimeMillis = getCurrentTimeMillis();
         // optDouble returns NaN when floor is absent, and NaN > 0.001 is false, so no floor is
         // set.
         cacheableRequest = AmazonCacheableAdRequest.create(activity, idealSizeDp, adUnitId, availableSpaceDp, serverData.optDouble(AmazonCacheableAdRequest.AD_FLOOR), serverData.optBoolean(AmazonCacheableAdRequest.AD_ALLOW_728x90_KEY, false));
      }

      return cacheableRequest;
   }

   private String extractAdUnitId(JSONObject serverData) throws JSONException {
      String id = null;
      if(DeviceUtils.isAmazon()) {
         // On Amazon devices a missing kindle_id falls back to id; a missing id throws
         // JSONException, which the base class turns into a no-op request.
         id = serverData.optString(AmazonCacheableAdRequest.AD_UNIT_KINDLE_ID_KEY, null);
      }

      if(id == null) {
         id = serverData.getString(AmazonCacheableAdRequest.AD_UNIT_ID_KEY);
      }

      return id;
   }

   protected static long getCurrentTimeMillis() {
      // Milliseconds derived from nanoTime form a monotonic clock that wall-clock changes do not
      // move; its values only make sense as differences within one process.
      return System.nanoTime() / 1000L / 1000L;
   }

   @Override
   protected Size selectBestSize(Size idealSpaceDp, Size[] candidates) {
      return AmazonBannerAdUnitConfiguration.selectBestSize(idealSpaceDp, candidates);
   }
   
   @Override
   protected Size getDefaultSize() {
   	return ADSIZE_320x50;
   }
   
   @Override
   protected Size[] getCandidateSizes(JSONObject json) {
   	return CANDIDATE_SIZES;
   }
}
