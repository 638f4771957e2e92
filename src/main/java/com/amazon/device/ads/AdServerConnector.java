/*
 * Turns a set of ad slots into one bid request and delivers the outcome to a DTBAdCallback.
 * Callers add slots with putAdSize or putInterestitialAd, then call beginFetchingAdData, which
 * registers the app and starts a CustomStartupWaiter. When startup succeeds, the waiter runs
 * processDTB and then triggerCallback; when it fails, it records an error and calls
 * triggerCallback directly. processDTB fills either adResponse or adError, and triggerCallback
 * reports success only while adError is still null. The caller's DTBMetrics collects timers and
 * counters across these steps.
 */
package com.amazon.device.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AdServerConnector
{
  private final Context context;
  private final DTBAdCallback callback;
  private final DTBMetrics metrics;
  private final Map<String, String> customTargetMap;
  private final MobileAdsLogger logger = new MobileAdsLoggerFactory().createMobileAdsLogger(getClass().getSimpleName());
  private final List<AdSlot> adSlots = new ArrayList();
  /**
   * Maps a size key such as "320x50" to its slot UUID, so each returned ad can be matched to its
   * slot by its "sz" value; a second slot of the same size replaces the first UUID.
   */
  private final Map<String, String> sizeSlotUUIDMap = new HashMap();
  private final DTBAdResponse adResponse = new DTBAdResponse();
  /**
   * Written by processDTB or startUpFailed and read inside the runnable that triggerCallback hands
   * off, which may run on another thread.
   */
  private volatile AdError adError = null;
  private boolean submitMetrics = true;

  public AdServerConnector(Context context, DTBAdCallback callback, DTBMetrics metrics, Map customTargetMap)
  {
    // The callback may be null; in that case triggerCallback logs an error instead of calling it.
    if ((context == null) || (metrics == null))
    {
      this.logger.e("Context is null or DTBMetrics is null");
      throw new IllegalArgumentException("Context or DtbMetrics cannot be null.");
    }
    this.context = context;
    this.callback = callback;
    this.metrics = metrics;
    this.customTargetMap = customTargetMap;
  }

  public boolean isSubmitMetrics()
  {
    return this.submitMetrics;
  }

  public void setSubmitMetrics(boolean submitMetrics)
  {
    this.submitMetrics = submitMetrics;
  }

  public void putInterestitialAd(String slotUUID)
  {
    AdTargetingOptions options = new AdTargetingOptions();
    options.setAdvancedOption("slot", slotUUID);
    options.setAdvancedOption("enableVideoAds", Boolean.FALSE.toString());
    AdSlot slot = new AdSlot(new AdController(this.context, AdSize.SIZE_INTERSTITIAL), options);
    // Slot numbers continue from the last slot added, starting at 1, so three calls in any mix
    // number the slots 1, 2 and 3.
    slot.setSlotNumber(this.adSlots.size() > 0 ? 1 + this.adSlots.get(this.adSlots.size() - 1).getSlotNumber() : 1);
    this.adSlots.add(slot);
    // All interstitials share the fixed key "9999x9999", so with two interstitial slots only the
    // later UUID is kept.
    this.sizeSlotUUIDMap.put("9999x9999", slotUUID);
  }

  public void putAdSize(String slotUUID, int width, int height)
  {
    AdSize size = new AdSize(width, height);
    AdController controller = new AdController(this.context, size);
    AdTargetingOptions options = new AdTargetingOptions();
    options.setAdvancedOption("slot", slotUUID);
    options.setAdvancedOption("enableVideoAds", Boolean.FALSE.toString());
    AdSlot slot = new AdSlot(controller, options);
    slot.setSlotNumber(this.adSlots.size() > 0 ? 1 + this.adSlots.get(this.adSlots.size() - 1).getSlotNumber() : 1);
    this.adSlots.add(slot);
    this.sizeSlotUUIDMap.put(width + "x" + height, slotUUID);
  }

  public void beginFetchingAdData()
  {
    AdRegistration.registerApp(this.context);
    new CustomStartupWaiter().start();
  }

  protected void processDTB()
  {
    AdvertisingIdentifier.Info advertisingIdentifierInfo = new AdvertisingIdentifier().getAdvertisingIdentifierInfo();
    // When canDo fails, no request is sent, and the stored REQUEST_ERROR is what triggerCallback
    // later reports.
    if (!advertisingIdentifierInfo.canDo())
    {
      this.logger.e("An internal request was not made on a background thread.");
      this.adError = new AdError(AdError.ErrorCode.REQUEST_ERROR, "Ad request was made on main thread.");
      return;
    }
    AdTargetingOptions options = new AdTargetingOptions();
    options.setAdvancedOption("isDTBMobile", Boolean.TRUE.toString());
    options.setAdvancedOption("adsdk", Ver.getSDKVersion());
    CommonUtils.attachCustomTargeting(options, this.customTargetMap);
    AdRequest request = new AdRequest(options).setAdvertisingIdentifierInfo(advertisingIdentifierInfo);
    for (AdSlot slot : this.adSlots)
      request.putSlot(slot);
    WebRequest webRequest = request.getWebRequest();
    webRequest.setDisconnectEnabled(false);
    CommonUtils.attachOverrides4Debug(this.context, webRequest);
    try
    {
      WebRequest.WebResponse response = webRequest.makeCall();
      if (!response.isHttpStatusCodeOK())
      {
        this.metrics.incrementMetric(DtbMetric.AAX_NETWORK_FAILURE);
        this.logger.e("Error connecting to Adserver.");
        this.adError = new AdError(AdError.ErrorCode.NETWORK_ERROR, "Error connecing Ad server.");
        return;
      }
      // The bid timer started in startUpReady is stopped only once the HTTP status is OK.
      this.metrics.stopTimer(DtbMetric.AAX_BID_TIME);
      JSONObject responseJson = response.getResponseReader().readAsJSON();
      this.logger.i("Response has been received from AAX server");
      if (responseJson.has("instrPixelURL"))
        this.metrics.setInstPxlUrl(responseJson.getString("instrPixelURL"));
      // A body counts as a bid only when errorCode is the string "200" and an "ads" object exists.
      // Otherwise the punt counter rises: errorCode "400" maps to REQUEST_ERROR, and anything
      // else, including a missing errorCode, maps to NO_FILL.
      if ((!responseJson.has("errorCode")) || (!responseJson.getString("errorCode").equals("200")) || (!responseJson.has("ads")))
      {
        this.metrics.incrementMetric(DtbMetric.AAX_PUNTED);
        if ((responseJson.has("errorCode")) && (responseJson.getString("errorCode").equals("400")))
        {
          this.logger.e("Ad Server punted due to invalid request.");
          this.adError = new AdError(AdError.ErrorCode.REQUEST_ERROR, "Invalid request passed to AdServer.");
          return;
        }
        this.logger.e("AD server response has not retured any pricepoint, looks like it has punted.");
        this.adError = new AdError(AdError.ErrorCode.NO_FILL, "No Ad returned by AdServer.");
        return;
      }
      JSONObject ads = responseJson.getJSONObject("ads");
      Iterator<String> keyIterator = ads.keys();
      while (keyIterator.hasNext())
      {
        String key = keyIterator.next();
        JSONObject ad = ads.getJSONObject(key);
        String sizeKey = ad.getString("sz");
        // setBidId runs for every ad, so the bid id left on adResponse comes from the last key
        // iterated.
        this.adResponse.setBidId(ad.getString("b"));
        // A size that the response returns but no slot registered gets a null slot UUID from the
        // map.
        PricePoint pricePoint = new PricePoint(key, sizeKey, this.sizeSlotUUIDMap.get(sizeKey));
        this.adResponse.putPricePoint(pricePoint);
      }
    }
    catch (WebRequest.WebRequestException e)
    {
      this.metrics.incrementMetric(DtbMetric.AAX_NETWORK_FAILURE);
      this.logger.e("Connection to AdServer failed.", e);
      this.adError = new AdError(AdError.ErrorCode.NETWORK_ERROR, "Error connecing Ad server.");
      return;
    }
    catch (JSONException e)
    {
      // A parse failure records INTERNAL_ERROR without touching the metrics; price points added
      // before the failure stay in adResponse but are not reported, because adError is set.
      this.logger.e("Parsing of MSDK response failed.", e);
      this.adError = new AdError(AdError.ErrorCode.INTERNAL_ERROR, "Error parsing ad response.");
    }
  }

  protected void triggerCallback()
  {
    // Callback dispatch is handed to ThreadUtils.executeOnMainThread. The metrics submission below
    // is issued by this method after the hand-off, not from inside the runnable.
    ThreadUtils.executeOnMainThread(new Runnable()
    {
      public void run()
      {
        if (AdServerConnector.this.callback != null)
        {
          if (AdServerConnector.this.adError == null)
          {
            AdServerConnector.this.logger.d("Passing the adresponse to success callback with pricepoints: [" + AdServerConnector.this.adResponse.getDefaultPricePoints() + "]");
            AdServerConnector.this.callback.onSuccess(AdServerConnector.this.adResponse);
          }
          else
          {
            AdServerConnector.this.logger.d("Passing error to failure callback with errorCode: " + AdServerConnector.this.adError.getCode() + "[" + AdServerConnector.this.adError.getMessage() + "]");
            AdServerConnector.this.callback.onFailure(AdServerConnector.this.adError);
          }
        }
        else
          AdServerConnector.this.logger.e("Callback is null. Please create an object of DTBAdCallback and pass it to the loadAd().");
      }
    });
    if (this.submitMetrics)
      DTBMetrics.Submitter.INSTANCE.submitMetrics(this.metrics);
  }

  private class CustomStartupWaiter extends StartUpWaiter
  {
    public CustomStartupWaiter()
    {
      super(Settings.getInstance(), Configuration.getInstance());
    }

    @Override
    protected void startUpReady()
    {
      // The bid timer starts just before processDTB, which waits on the synchronous makeCall, and
      // the callback fires after it returns.
      AdServerConnector.this.metrics.startTimer(DtbMetric.AAX_BID_TIME);
      AdServerConnector.this.processDTB();
      AdServerConnector.this.triggerCallback();
    }

    @Override
    protected void startUpFailed()
    {
      // A startup failure is counted as a network failure but reported to the callback as
      // INTERNAL_ERROR.
      AdServerConnector.this.metrics.incrementMetric(DtbMetric.AAX_NETWORK_FAILURE);
      AdServerConnector.this.logger.e("Failed to load configuration from AAX.");
      AdServerConnector.this.adError = new AdError(AdError.ErrorCode.INTERNAL_ERROR, "Error initializing the AdRequest.");
      AdServerConnector.this.triggerCallback();
    }
  }
}
