package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdUnitDisplay;

/**
 * Wraps each unit so show and hide pass through the display override, while the other calls still
 * reach the raw unit.
 */
public class DisplayOverrideAdUnitFactory implements IAdUnitFactory {

	private final IAdUnitFactory rawFactory;
	private final IAdUnitDisplay adUnitDisplay;

	public DisplayOverrideAdUnitFactory(IAdUnitFactory rawFactory, IAdUnitDisplay adUnitDisplay) {
		this.rawFactory = rawFactory;
		this.adUnitDisplay = adUnitDisplay;
	}

	@Override
	public IAdUnit create(AdUnitConfiguration config) {
		// If the raw factory returns null, as AdUnitFactory does on failure, null is returned too.
		final IAdUnit innerAdUnit = rawFactory.create(config);

		// Routes show/hide through the display override instead of the wrapped unit
		class AdUnitDisplayWrapper extends AdUnitWrapper {
			public AdUnitDisplayWrapper(IAdUnit innerAdUnit) {
				super(innerAdUnit);
			}

			@Override
			public void hideAd(boolean animate) {
				adUnitDisplay.hide(innerAdUnit, animate);
			}

			@Override
			public void showAd() {
				adUnitDisplay.show(innerAdUnit);
			}
		}

		return innerAdUnit == null ? null : new AdUnitDisplayWrapper(innerAdUnit);
	}
}
