package com.syrodex.sdk.ui.mediator;

/**
 * Told by RFMAdViewTouchListener.sendData that the app detected a gesture on the ad.
 */
public interface RFMTouchListener {
	/**
	 * Carries no event data; the listener learns only that a gesture happened.
	 */
	public void onGestureDetected();
}
