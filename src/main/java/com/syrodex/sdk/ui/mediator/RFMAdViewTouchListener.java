/*
 * Abstract touch handler for ad views: subclasses decide in onTouchEvent when a gesture counts and
 * call sendData. sendData forwards it to the RFMTouchListener given through the package-private
 * setter, or logs an error if none is set.
 */
package com.syrodex.sdk.ui.mediator;

import android.util.Log;
import android.view.MotionEvent;

public abstract class RFMAdViewTouchListener {
	
	private RFMTouchListener touchListener;
    private final String tag = "RFMAdViewTouchListener";
	
	final void setTouchListener(RFMTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	public abstract boolean onTouchEvent(MotionEvent event);
	
	public final void sendData() {
        if (touchListener != null) {
            touchListener.onGestureDetected();
        } else {
            Log.e(tag, "RFMGestureListener is null!");
        }
	}
}
