/*
 * Adapts a MoPub custom banner event to the app's ad-request system. loadBanner reads the label,
 * helper factory, size and ad unit id from the extras, and fails to MoPub with an error code at
 * the first missing piece. It then hands an anonymous AdRequestSource to AdViewHelper.loadAd, and
 * that source creates, attaches and times out the request. Attaching stores the request in
 * currentAdRequest and routes its callbacks back to MoPub's listener through AdListenerWrapper.
 * onInvalidate and the soft timeout both end the current request.
 */
package com.zenrolio.foundation.advertising.mopub.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.ads.mediation.AdProviderFactory;
import com.zenrolio.foundation.advertising.cache.AdRequest2;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.AdRequestSource;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.layout.Size;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public abstract class MoPubMediationBaseBanner extends CustomEventBanner
{
	public static final String AD_HELPER_FACTORY_KEY = "ad_helper";
	
	private static final String MOPUB_MEDIATION_ERROR_TAG = "MOPUB_MEDIATION_ERROR";

	private static final String SOFT_TIMEOUT_KEY = "soft_timeout";
	
	private static final String HARD_TIMEOUT_KEY = "hard_timeout";
	
	private static final String LABEL_KEY = "label";

	private final Logger log;

	private CustomEventBannerListener bannerListener;

	/**
	 * Replaced on every loadBanner call and exposed to subclasses through getServerExtras.
	 */
	private Map serverExtras;

	private IAdProviderStatus adProviderStatus;

	/**
	 * Set only in attachAdRequest and cleared by onInvalidate, so a second invalidation finds null
	 * and does nothing.
	 */
	private AdRequest2 currentAdRequest;

	/**
	 * Null when the extras give no label or an empty one, which makes getLabel fall back to
	 * getDefaultLabel.
	 */
	private String label;
	
	protected MoPubMediationBaseBanner(Logger log)
	{
		this.log = log;
	}

	/**
	 * Forwards request outcomes to MoPub's listener, and any failure to receive an ad is reported
	 * as NETWORK_NO_FILL.
	 */
	private static class AdListenerWrapper implements AdRequestListener
	{
		private CustomEventBannerListener listener;

		public AdListenerWrapper(CustomEventBannerListener listener)
		{
			this.listener = listener;
		}

		public void onFailedToReceiveAd()
		{
			listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}

		public void onReceivedAd(View ad)
		{
			listener.onBannerLoaded(ad);
		}

		public void onAdClicked()
		{
			listener.onBannerClicked();
		}
	}

	@Override
	protected void loadBanner(final Context context, final CustomEventBannerListener bannerListener, final Map localExtras,
			final Map serverExtras)
	{
		this.bannerListener = bannerListener;
		this.serverExtras = serverExtras;

		label = (String) serverExtras.get(LABEL_KEY);
		// An empty label counts as absent, so the default label is used instead.
		if (TextUtils.isEmpty(label))
			label = null;
		
		// The factory must arrive in localExtras under "ad_helper", because the helper context,
		// provider status and available space all come from it.
		AdProviderFactory factory = (AdProviderFactory) localExtras.get(AD_HELPER_FACTORY_KEY);
		if (factory == null)
		{
			log.warn("Did not receive expected IMediatedAdHelperFactory for " + getLabel() + "!");
			bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}

		final AdProviderContext mediatedAdHelper = factory.create(getMediatedAdType(), getLabel());
		
		// The helper may decide to skip this provider, and MoPub is then told CANCELLED.
		if(mediatedAdHelper.skipProvider(log))
		{
			bannerListener.onBannerFailed(MoPubErrorCode.CANCELLED);
			return;
		}
		
		// The status is fetched before the size check so that the setCurrentStatus call below
		// reaches the provider status rather than only the error log.
		adProviderStatus = mediatedAdHelper.getAdProviderStatus();

		// Width and height must both be numeric strings, e.g. "320" and "50". A missing or
		// non-numeric value fails here rather than later inside createCacheableAdRequest.
		if (!canAdSizeBeExtracted(serverExtras))
		{
			final String errorMessage = "Did not receive expected width and height for " + getLabel() + "!";
			setCurrentStatus("No ads of appropriate size available.");
			reportConfigurationError(errorMessage);
			return;
		}
		
		final String adUnitId = extractAdUnitId(serverExtras);
		if (adUnitId == null)
		{
			reportConfigurationError("Did not receive expected adUnitId for " + getLabel());
			return;
		}
		
		AdRequestSource requestSource = new AdRequestSource()
		{
			@Override
			public void onAdapterConfigurationError()
			{
				bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}

			@Override
			public String getLabel()
			{
				return MoPubMediationBaseBanner.this.getLabel();
			}

			@Override
			public String getRequestKey()
			{
				// The text of the whole extras map is the request key, so two loads with identical
				// extras produce the same key.
				return serverExtras.toString();
			}
			
			// A missing key gives the default, but a value that is present and non-numeric throws
			// NumberFormatException.
			private int getServerExtraInt(String key, int def)
			{
				if(serverExtras.containsKey(key))
					return Integer.parseInt((String)serverExtras.get(key));
				else
					return def;
			}

			@Override
			public int getHardTimeoutSeconds()
			{
				// Defaults are 45 seconds for the hard timeout and 5 seconds for the soft timeout,
				// unless the extras override them.
				return getServerExtraInt(HARD_TIMEOUT_KEY, 45);
			}

			@Override
			public int getSoftTimeoutSeconds()
			{
				return getServerExtraInt(SOFT_TIMEOUT_KEY, 5);
			}

			@Override
			public CacheableAdRequest createCacheableAdRequest()
			{
				Size adSize = extractAdSize(serverExtras);
				return createAdRequest(context, adSize, adUnitId, mediatedAdHelper.getAvailableSpaceDp());
			}

			@Override
			public void attachAdRequest(AdRequest2 adRequest)
			{
				currentAdRequest = adRequest;
				// A fresh wrapper binds this request's callbacks to the listener from this
				// loadBanner call.
				adRequest.attach(new AdListenerWrapper(bannerListener), adProviderStatus);
			}

			@Override
			public void handleSoftTimeout()
			{
				// Only a request that is still running is invalidated, and a finished one is left
				// alone.
				if(currentAdRequest != null)
					if(!currentAdRequest.isCompleted())
						MoPubMediationBaseBanner.this.onInvalidate();
			}
			
			@Override
			public void setCurrentStatus(String status)
			{
				MoPubMediationBaseBanner.this.setCurrentStatus(status);
			}

			@Override
			public void onNoFill()
			{
				bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
		};
		
		// The context must be an Activity, otherwise this cast throws.
		AdViewHelper.loadAd(log, requestSource, (Activity)context);
	}
	
	private void reportConfigurationError(final String errorMessage)
	{
		log.error(errorMessage);
		bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
	}
	
	protected Map getServerExtras()
	{
		return serverExtras;
	}

	protected final String getLabel()
	{
		if(label == null)
			return getDefaultLabel();
		return label;
	}

	protected String getDefaultLabel()
	{
		return AdUnitConfiguration.getProviderName(getMediatedAdType());
	}
	
	protected abstract Class getMediatedAdType();

	protected abstract CacheableAdRequest createAdRequest(final Context context, final Size adSize, final String adUnitId,
			Size availableSpace);

	protected abstract String getAdUnitIdKey();

	protected abstract String getAdWidthKey();

	protected abstract String getAdHeightKey();

	/**
	 * Returns null only when the key is absent, and a present but empty id is returned as it is.
	 */
	protected String extractAdUnitId(final Map serverExtras)
	{
		if(serverExtras.containsKey(getAdUnitIdKey()))
			return (String)serverExtras.get(getAdUnitIdKey());

		return null;
	}

	private Size extractAdSize(Map serverExtras)
	{
		int width = Integer.parseInt((String)serverExtras.get(getAdWidthKey()));
		int height = Integer.parseInt((String)serverExtras.get(getAdHeightKey()));
		return new Size(width, height);
	}

	private boolean canAdSizeBeExtracted(Map serverExtras)
	{
		try
		{
			extractAdSize(serverExtras);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Before the provider status is known, for example during early configuration failures, the
	 * message goes to the error log instead.
	 */
	protected void setCurrentStatus(String status)
	{
		if(adProviderStatus != null)
			adProviderStatus.setCurrentStatus(status);
		else
			log.error(status);
	}

	@Override
	protected final void onInvalidate()
	{
		// Tells the request that its soft timeout has passed, then drops it so later invalidations
		// skip it.
		if(currentAdRequest != null)
		{
			currentAdRequest.onSoftTimeout();
			currentAdRequest = null;
		}
	}
}
