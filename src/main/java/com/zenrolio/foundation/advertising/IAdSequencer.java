package com.zenrolio.foundation.advertising;

/**
 * Pause, resume and destroy contract of whatever runs the ads.
 */
public interface IAdSequencer {
	void pauseAds();

	void resumeAds();

	void destroyAds();
}
