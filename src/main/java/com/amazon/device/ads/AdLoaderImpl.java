/*
 * Collects ad sizes and custom targeting for a single ad request, then passes them to a new
 * AdServerConnector, which fetches bids and reports to the caller's DTBAdCallback. Sizes must be
 * set before loadAd, and each instance can load only once. The DTBMetrics object is shared with
 * the connector, so timers started here are read by later stages.
 */
package com.amazon.device.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AdLoaderImpl
  implements DTBAdLoader
{
  private final Context context;
  private final MobileAdsLogger logger = new MobileAdsLoggerFactory().createMobileAdsLogger(getClass().getSimpleName());
  private final List<DTBAdSize> adSizes = new ArrayList();
  private final Map<String, String> customTargets = new HashMap();
  private final DTBMetrics metrics = new DTBMetrics();
  /**
   * Set on the first loadAd call and never cleared, so each loader can load only once.
   */
  private boolean requestHasBeenUsed = false;
  private boolean submitMetrics = true;

  public AdLoaderImpl(Context context)
  {
    this.context = context;
  }

  public boolean isSubmitMetrics()
  {
    return this.submitMetrics;
  }

  public void setSubmitMetrics(boolean submitMetrics)
  {
    this.submitMetrics = submitMetrics;
  }

  public DTBMetrics getMetrics()
  {
    return this.metrics;
  }

  public void setSizes(DTBAdSize... sizes)
  {
    // Sizes are replaced, not appended; a null element throws after the earlier elements were
    // already added, which leaves a partial list.
    this.adSizes.clear();
    this.logger.i("Setting " + sizes.length + " AdSize(s) to the ad request.");
    for (DTBAdSize size : sizes)
    {
      if (size == null)
        throw new IllegalArgumentException("DTBAdSize cannot be null.");
      this.adSizes.add(size);
    }
  }

  public void putCustomTarget(String key, String value)
  {
    this.customTargets.put(key, value);
  }

  public void loadAd(DTBAdCallback callback)
  {
    if (this.requestHasBeenUsed)
    {
      this.logger.e("This AdLoader object is already used. Please create a new instance to load the Ad.");
      return;
    }
    // The loader is marked used before the size check, so a call that throws for having no sizes
    // still uses up this loader.
    this.requestHasBeenUsed = true;
    if (this.adSizes.size() <= 0)
      throw new IllegalArgumentException("Please set one or more AdSizes in the request.");
    AdServerConnector connector = new AdServerConnector(this.context, callback, this.metrics, this.customTargets);
    // The flag is copied at load time, so calling setSubmitMetrics after loadAd has no effect on
    // this request.
    connector.setSubmitMetrics(isSubmitMetrics());
    for (DTBAdSize size : this.adSizes)
    {
      if (size.isInterstitialAd())
        connector.putInterestitialAd(size.getSlotUUID());
      else
        connector.putAdSize(size.getSlotUUID(), size.getWidth(), size.getHeight());
    }
    // Only the first size picks the timer: with [interstitial, 300x250], the interstitial
    // total-load timer starts.
    if (this.adSizes.get(0).isInterstitialAd())
    {
      this.metrics.startTimer(DtbMetric.INTERSTITIAL_TOTAL_LOAD_TIME);
      connector.beginFetchingAdData();
      return;
    }
    this.metrics.startTimer(DtbMetric.BANNER_TOTAL_LOAD_TIME);
    connector.beginFetchingAdData();
  }
}
