/*
 * A mediation banner variant keyed by "adUnitID", "adWidth" and "adHeight" in the server extras.
 * Its default label is the provider name with "Native" appended, so a provider named Foo gets
 * "FooNative".
 */
package com.zenrolio.foundation.advertising.mopub.mediation;

import com.zenrolio.foundation.core.logging.Logger;

public abstract class NativeMoPubMediationBaseBanner extends MoPubMediationBaseBanner
{
	public static final String AD_UNIT_ID_KEY = "adUnitID";
	public static final String AD_WIDTH_KEY = "adWidth";
	public static final String AD_HEIGHT_KEY = "adHeight";

	protected NativeMoPubMediationBaseBanner(Logger log)
	{
		super(log);
	}

	@Override
	protected String getAdUnitIdKey()
	{
		return AD_UNIT_ID_KEY;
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
	protected String getDefaultLabel()
	{
		return super.getDefaultLabel() + "Native";
	}
}
