/*
 * A Millennial ad view whose site id is a DCN string fixed at construction, with its size derived
 * from the position string.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialAdWrapper;

@SuppressLint("ViewConstructor")
public class NexageAdWrapper extends MillennialAdWrapper {

	private final String dcn;

    private NexageAdWrapper(Context context, String position, String dcn) {
		super(context, position, NexageBannerAdUnitConfiguration.getSizeFromPosition(position));
		this.dcn = dcn;
	}

	public static NexageAdWrapper createNexage(Context context, String position, String dcn) {
		// The constructor is private, so this factory method is the only way in, and
		// ensureInitialized runs before each new view.
		ensureInitialized();
		return new NexageAdWrapper(context, position, dcn);
	}
	
	/**
	 * Supplies the stored DCN as the site id.
	 */
	@Override
	protected String getSiteId() {
		return dcn;
	}
}
