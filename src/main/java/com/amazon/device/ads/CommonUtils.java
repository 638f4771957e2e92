/*
 * Static helpers for the ad request path. One applies debug overrides, read from a properties
 * resource, to an outgoing WebRequest. One copies custom targeting into request options when
 * testing is enabled. One wraps a publisher AdListener so that load results stop load timers and
 * submit DTBMetrics. No state is kept besides the logger.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class CommonUtils
{
  /**
   * Manifest meta-data key whose value names the properties resource that holds the overrides.
   */
  public static final String TEST_OVERRIDE_FILE = "com.amazon.device.ads.dtb.override";
  private static final MobileAdsLogger logger = new MobileAdsLoggerFactory().createMobileAdsLogger(CommonUtils.class.getSimpleName());

  private CommonUtils()
  {
  }

  public static void attachOverrides4Debug(Context context, WebRequest request)
  {
    try
    {
      // GET_META_DATA is needed for metaData to be filled. If there is no metaData or the package
      // lookup fails, the exception is caught below.
      String overrideFile = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(TEST_OVERRIDE_FILE);
      // A missing or empty entry leaves the request untouched.
      if (!StringUtils.isNullOrEmpty(overrideFile))
      {
        logger.v("Override file: " + overrideFile);
        WebRequest.QueryStringParameters parameters = new WebRequest.QueryStringParameters();
        // The name is resolved as a class resource. If none exists, the stream is null, and the
        // resulting NullPointerException reaches the outer catch, so the request goes out without
        // query overrides.
        InputStream resourceAsStream = CommonUtils.class.getResourceAsStream(overrideFile);
        try
        {
          Properties properties = new Properties();
          properties.load(resourceAsStream);
          Iterator iterator = properties.entrySet().iterator();
          while (iterator.hasNext())
          {
            String key = (String)((Map.Entry)iterator.next()).getKey();
            String value = (String)properties.get(key);
            logger.v("Overrides found: " + key + " --> " + value);
            // A "hostname" key in any letter case changes the host. Every other entry becomes a
            // query parameter added unencoded; for example, debug=1 is sent as debug=1.
            if (key.equalsIgnoreCase("hostname"))
              request.setHost(value);
            else
              parameters.putUnencoded(key, value);
          }
        }
        finally
        {
          resourceAsStream.close();
        }
        // Query parameters are set only when at least one non-host entry was found, so a file with
        // only a hostname never calls setQueryStringParameters.
        if (parameters.size() > 0)
        {
          logger.v("Setting custom query params to the web request.");
          request.setQueryStringParameters(parameters);
        }
      }
    }
    catch (Exception e)
    {
      logger.w("Failed to read the package info.", e);
    }
  }

  public static com.google.android.gms.ads.AdListener createAdListner(final com.google.android.gms.ads.AdListener publisherAdListener, final DTBMetrics metrics)
  {
    // Checked up front because the failure and load callbacks use metrics without a null check.
    if (metrics == null)
    {
      logger.e("Metrics cannot be null");
      throw new IllegalArgumentException("Null metrics is passed.");
    }
    return new com.google.android.gms.ads.AdListener()
    {
      public void onAdClosed()
      {
        if (publisherAdListener != null)
          publisherAdListener.onAdClosed();
      }

      public void onAdFailedToLoad(int errorCode)
      {
        if (publisherAdListener != null)
          publisherAdListener.onAdFailedToLoad(errorCode);
        metrics.incrementMetric(DtbMetric.ADSERVER_ADLOAD_FAILURE);
        DTBMetrics.Submitter.INSTANCE.submitMetrics(metrics);
      }

      public void onAdLeftApplication()
      {
        if (publisherAdListener != null)
          publisherAdListener.onAdLeftApplication();
      }

      public void onAdLoaded()
      {
        // Any running banner or interstitial timers are stopped before the publisher listener
        // runs, so publisher code is not counted in the load time; timers that were never started
        // are skipped.
        if (metrics.isStarted(DtbMetric.BANNER_ADSERVER_TIME))
          metrics.stopTimer(DtbMetric.BANNER_ADSERVER_TIME);
        if (metrics.isStarted(DtbMetric.BANNER_TOTAL_LOAD_TIME))
          metrics.stopTimer(DtbMetric.BANNER_TOTAL_LOAD_TIME);
        if (metrics.isStarted(DtbMetric.INTERSTITIAL_ADSERVER_TIME))
          metrics.stopTimer(DtbMetric.INTERSTITIAL_ADSERVER_TIME);
        if (metrics.isStarted(DtbMetric.INTERSTITIAL_TOTAL_LOAD_TIME))
          metrics.stopTimer(DtbMetric.INTERSTITIAL_TOTAL_LOAD_TIME);
        if (publisherAdListener != null)
          publisherAdListener.onAdLoaded();
        DTBMetrics.Submitter.INSTANCE.submitMetrics(metrics);
      }

      public void onAdOpened()
      {
        if (publisherAdListener != null)
          publisherAdListener.onAdOpened();
      }
    };
  }

  public static void attachCustomTargeting(AdTargetingOptions options, Map map)
  {
    // Targeting is applied only when the testingEnabled setting is true and the map is non-empty.
    // With testing off, the map is never read, so a null map is tolerated in that case.
    if ((!Settings.getInstance().getBoolean("testingEnabled", false)) || (map.size() <= 0))
      return;
    logger.d("Setting the following custom targetting for the ad request.");
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      logger.d("Key: " + (String)entry.getKey() + ", Value: " + (String)entry.getValue());
      options.setAdvancedOption((String)entry.getKey(), (String)entry.getValue());
    }
  }
}
