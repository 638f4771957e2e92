/*
 * A decorator that forwards each IAdUnit call unchanged to an inner ad unit. Subclasses override
 * only the calls they change, such as show and hide, and reach the inner unit through
 * getInnerAdUnit.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.layout.View2;

public class AdUnitWrapper implements IAdUnit {

	private final IAdUnit innerAdUnit;

	protected IAdUnit getInnerAdUnit() {
		return innerAdUnit;
	}

	/**
	 * The inner unit is not checked here, and every forwarded call dereferences it, so it must be
	 * non-null.
	 */
	public AdUnitWrapper(IAdUnit innerAdUnit) {
		this.innerAdUnit = innerAdUnit;
	}

	@Override
	public void requestAd() {
		innerAdUnit.requestAd();
	}

	@Override
	public void abortAdRequest() {
		innerAdUnit.abortAdRequest();
	}

	@Override
	public void hideAd(boolean animate) {
		innerAdUnit.hideAd(animate);
	}

	@Override
	public void showAd() {
		innerAdUnit.showAd();
	}

	@Override
	public void destroy() {
		innerAdUnit.destroy();
	}

	@Override
	public void pause() {
		innerAdUnit.pause();
	}

	@Override
	public void resume() {
		innerAdUnit.resume();
	}

	@Override
	public View2 getView() {
		return innerAdUnit.getView();
	}

	@Override
	public boolean isVisible() {
		return innerAdUnit.isVisible();
	}
	
	@Override
	public Class getMediatedAdType() {
		return innerAdUnit.getMediatedAdType();
	}

	/**
	 * Listeners are registered directly on the inner unit, so events it raises reach them without
	 * passing through this wrapper.
	 */
	@Override
	public void addListener(IAdUnitListener listener) {
		innerAdUnit.addListener(listener);
	}

	@Override
	public void simulateAdFailure(String errorMessage) {
		// The simulated failure is raised by the inner unit and so reaches the listeners
		// registered on it.
		innerAdUnit.simulateAdFailure(errorMessage);
	}

	@Override
	public int getDisplayTimeSeconds() {
		return innerAdUnit.getDisplayTimeSeconds();
	}

	@Override
	public int getTimeSinceLastHeartbeatMilliseconds() {
		return innerAdUnit.getTimeSinceLastHeartbeatMilliseconds();
	}

	@Override
	public boolean showDuringStartup() {
		return innerAdUnit.showDuringStartup();
	}
}
