/*
 * Amazon ad layout that picks a supported banner size, fits itself into the available space and
 * loads with the unit id passed as an advanced option. Both create variants run a one-time SDK
 * setup first. One uses a given size; the other derives a size from an ideal size and the
 * available space. Sizing converts dp to pixels, fits the ad's aspect ratio into that space and
 * then locks the layout size, so later setLayoutParams calls keep it. Each load first resets the
 * SDK's retry interval.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.ads.view.AdContainerView;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

import java.lang.reflect.InvocationTargetException;

@SuppressLint({"ViewConstructor"})
public class AmazonAdWrapper extends AdLayout {
   // Process-wide flag, so the app key is set at most once while this class stays loaded.
   private static boolean initialized;
   private final String adKey;
   // Once true, setLayoutParams keeps the current width and height.
   private boolean layoutSizeLocked;

   private AmazonAdWrapper(Activity activity, AdSize adSize, AdListener listener, String adKey) {
      super(activity, adSize);
      this.adKey = adKey;
      this.setListener(listener);
      this.setBackgroundColor(Color.TRANSPARENT);
   }

   // Only 600x90 is ever upgraded, and only to 728x90 when allow728x90 is true and fitsInSpace
   // accepts 728x90. The check compares references, so a different Size object equal to 600x90 is
   // not upgraded. With allow728x90 false, 600x90 stays 600x90 whatever the space.
   private static Size getAdSizeDpToUse(Size idealAdSizeDp, Size availableSpaceDp, boolean allow728x90) {
      return idealAdSizeDp == AdUnitConfiguration.ADSIZE_600x90 && AdUnitConfiguration.fitsInSpace(AdUnitConfiguration.ADSIZE_728x90, availableSpaceDp) && allow728x90?AdUnitConfiguration.ADSIZE_728x90:idealAdSizeDp;
   }

   // Sizes must match exactly as floats; any other size, such as 468x60, throws
   // UnsupportedOperationException.
   private static AdSize calculateAdSize(Size size) {
      AdSize adSize;
      if(size.width == 320.0F && size.height == 50.0F) {
         adSize = AdSize.SIZE_320x50;
      } else if(size.width == 728.0F && size.height == 90.0F) {
         adSize = AdSize.SIZE_728x90;
      } else {
         if(size.width != 600.0F || size.height != 90.0F) {
            throw new UnsupportedOperationException("Unexpected ad size.");
         }

         adSize = AdSize.SIZE_600x90;
      }

      return adSize;
   }

   // Resets the SDK's no-retry interval through reflection before each load
   private static void clearRetryThrottle() {
      try {
         Class<?> infoStore = Class.forName("com.amazon.device.ads.MobileAdsInfoStore");
         Object infoStoreInstance = infoStore.getDeclaredMethod("getInstance").invoke(null);
         infoStore.getDeclaredMethod("setNoRetryTtl", int.class).invoke(infoStoreInstance, 0);
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }

   }

   // ensureInitialized runs before the first AdLayout is constructed.
   public static AmazonAdWrapper create(Activity activity, AdSize adSize, AdListener listener, String adKey) {
      ensureInitialized();
      return new AmazonAdWrapper(activity, adSize, listener, adKey);
   }

   public static AmazonAdWrapper create(Activity activity, AdListener listener, Size availableSpaceDp, Size idealAdSizeDp, String adKey, boolean allow728x90) {
      // Size selection can throw UnsupportedOperationException before any view is created.
      AdSize amazonAdSize = calculateAdSize(getAdSizeDpToUse(idealAdSizeDp, availableSpaceDp, allow728x90));
      AmazonAdWrapper wrapper = create(activity, amazonAdSize, listener, adKey);
      wrapper.setTag("Amazon Ads");
      // This locks the layout size, so later setLayoutParams calls keep the size fitted here.
      wrapper.setAvailableSpace(availableSpaceDp);
      return wrapper;
   }

   public static void ensureInitialized() {
      if(!initialized) {
         AdRegistration.setAppKey("dummy");
         initialized = true;
      }

   }

   public static String formatFailureMessage(AdError error) {
      return StringHelper.concat(error.getCode().toString(), " - ", error.getMessage());
   }

   private void maximizeAdView() {
      if(this.getVisibility() != View.VISIBLE) {
         ViewGroup.LayoutParams layoutParameters = this.getLayoutParams();
         if(layoutParameters.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParameters.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParameters.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(layoutParameters);
         }
      }

   }

   private void setAvailableSpacePixels(Size availableSpacePixels) {
      AdSize adSize = this.getAdSize();
      // A 320x50 ad gives 320/50 = 6.4, and Size.fitToAspect uses that ratio to fit the available
      // pixels.
      float aspectRatio = (float)adSize.getWidth() / (float)adSize.getHeight();
      Size sizeToFit = availableSpacePixels.fitToAspect(aspectRatio);
      AdContainerView.setViewSize(this, sizeToFit);
      // Set after the resize, so every later setLayoutParams call keeps the size just applied.
      this.layoutSizeLocked = true;
   }

   @Override
   public boolean loadAd() {
      // Plain loads go through the options overload, so the retry reset and the unit id still
      // apply.
      return this.loadAd(new AdTargetingOptions());
   }

   @Override
   public boolean loadAd(AdTargetingOptions options) {
      clearRetryThrottle();
      // The caller's options object is changed in place; AmazonCacheableAdRequest passes the same
      // object on each start, and the key is written again each time.
      options.setAdvancedOption("appId", this.adKey);
      return super.loadAd(options);
   }

   public void setAvailableSpace(Size availableSpaceDp) {
      this.setAvailableSpacePixels((new PixelDensityConverter(this.getContext())).dpToPx(availableSpaceDp));
   }

   public void setAvailableSpaceAuto() {
      View parent = (View)this.getParent();
      if(parent != null) {
         // Measured sizes are already in pixels, so no dp conversion is needed; before the parent
         // is measured they are zero.
         this.setAvailableSpacePixels(new Size(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
      }

   }

   @Override
   public void setLayoutParams(ViewGroup.LayoutParams params) {
      // While locked, the incoming params keep their other fields but take the current width and
      // height; with no current params they apply as given.
      if(this.layoutSizeLocked) {
         ViewGroup.LayoutParams currentParameters = this.getLayoutParams();
         if(currentParameters != null) {
            params.height = currentParameters.height;
            params.width = currentParameters.width;
         }
      }

      super.setLayoutParams(params);
   }
}
