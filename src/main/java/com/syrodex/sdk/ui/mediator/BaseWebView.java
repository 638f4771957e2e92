package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that remembers whether the user has touched it, so subclasses can block loads the user
 * did not ask for.
 */
public abstract class BaseWebView extends WebView implements RFMTouchListener {

	private RFMAdViewTouchListener uiTouchListener;

	/**
	 * Never cleared in this class. Once a touch is seen, every later load is allowed unless a
	 * subclass resets the flag.
	 */
	protected boolean hasDetectedUserTouch;

	public BaseWebView(Context context, AttributeSet attrs, RFMAdViewTouchListener uiTouchListener) {
		super(context, attrs);
		this.uiTouchListener = uiTouchListener;
		if (uiTouchListener != null) {
			uiTouchListener.setTouchListener(this);
		}
	}

	protected void setHasDetectedUserTouch(boolean hasDetectedUserTouch) {
		this.hasDetectedUserTouch = hasDetectedUserTouch;
	}

	protected boolean shouldAllowUrlLoading() {
		return hasDetectedUserTouch;
	}

	void sendAdIssueData() {
	}

	@Override
	public void onGestureDetected() {
		// sendAdIssueData does nothing here; only subclasses in this package can override it.
		sendAdIssueData();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Set once per gesture, at its first touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setHasDetectedUserTouch(true);
		}
		if (uiTouchListener != null) {
			// The ad view's listener sees every event after the flag is set, whatever the web view
			// then does with it.
			uiTouchListener.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
