/*
 * Builds a Nexage banner ad unit on top of the Millennial ad unit by pairing a Nexage wrapper view
 * with a fresh Millennial listener adapter. The wrapper receives the position and the global DCN
 * from the Nexage banner configuration.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialAdListenerAdapter;
import com.zenrolio.foundation.advertising.millennial.MillennialAdUnit;
import com.zenrolio.foundation.advertising.millennial.MillennialAdWrapper;

public class NexageAdUnit extends MillennialAdUnit {

	private NexageAdUnit(MillennialAdWrapper wrapper, MillennialAdListenerAdapter millennialListener) {
		super(wrapper, millennialListener);
	}

	/**
	 * The listener is set on the wrapper before the unit is constructed, so the same adapter
	 * instance both receives the wrapper's events and is handed to the base class.
	 */
	public static NexageAdUnit create(Activity activity, String position) {
		NexageAdWrapper wrapper = NexageAdWrapper.createNexage(activity, position, NexageBannerAdUnitConfiguration.getGlobalDcn());
		MillennialAdListenerAdapter millennialListener = new MillennialAdListenerAdapter();
		wrapper.setListener(millennialListener);
		return new NexageAdUnit(wrapper, millennialListener);
	}

	@Override
	protected Class getConfigurationClassType() {
		return NexageBannerAdUnitConfiguration.class;
	}

}
