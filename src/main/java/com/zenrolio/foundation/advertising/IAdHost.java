package com.zenrolio.foundation.advertising;

import com.zenrolio.foundation.layout.View2;

/**
 * Interface to control the ad host control.
 */
public interface IAdHost extends IAdSequencer {
	/**
	 * Restores the ad controlling view to the original state.
	 */
	void restoreAdsView();

	/**
	 * Switches the ad controlling view to the specified one.
	 */
	void switchAdsView(View2 view);
}
