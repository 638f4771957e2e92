/*
 * Binds the mediation banner to the server-extras keys "id", "width" and "height", so subclasses
 * only supply the ad type and how the request is built, while loading and size parsing stay in the
 * base class.
 */
package com.zenrolio.foundation.advertising.mopub.mediation;

import com.zenrolio.foundation.core.logging.Logger;

public abstract class CustomMoPubMediationBaseBanner extends MoPubMediationBaseBanner
{
	private static final String AD_UNIT_ID_KEY = "id";
	
	private static final String AD_WIDTH_KEY = "width";
	
	private static final String AD_HEIGHT_KEY = "height";

	protected CustomMoPubMediationBaseBanner(Logger log)
	{
		super(log);
	}

	@Override
	public String getAdHeightKey()
	{
		return AD_HEIGHT_KEY;
	}

	@Override
	public String getAdWidthKey()
	{
		return AD_WIDTH_KEY;
	}

	@Override
	protected String getAdUnitIdKey()
	{
		return AD_UNIT_ID_KEY;
	}
}
