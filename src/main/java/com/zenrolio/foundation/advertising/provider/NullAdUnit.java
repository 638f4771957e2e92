/*
 * An ad unit that displays nothing: each call is a no-op or returns an empty value. The one
 * exception is requestAd, which reports a received ad to the listeners.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.layout.View2;

public class NullAdUnit extends AdUnitListenerAdapterBase implements IAdUnit {

	@Override
	public void requestAd() {
		// Reports success at once, so listeners see a received ad without any provider being
		// called.
		onReceivedAd();
	}

	@Override
	public void abortAdRequest() {
	}

	@Override
	public void hideAd(boolean animate) {
	}

	@Override
	public void showAd() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	
	@Override
	public View2 getView() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public Class getMediatedAdType() {
		return null;
	}

	@Override
	public int getDisplayTimeSeconds() {
		return 0;
	}

	@Override
	public int getTimeSinceLastHeartbeatMilliseconds() {
		return -1;
	}

	@Override
	public boolean showDuringStartup() {
		return false;
	}
}
