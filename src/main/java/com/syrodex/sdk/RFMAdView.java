package com.syrodex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The SDK's banner view. Its ad request comes with the SDK's own issue; until then every request
 * is reported to the listener as failed.
 */
public class RFMAdView extends FrameLayout {
	private RFMAdViewListener listener;

	public RFMAdView(Context context) {
		super(context);
	}

	public void setRFMAdViewListener(RFMAdViewListener listener) {
		this.listener = listener;
	}

	public boolean requestRFMAd(RFMAdRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailed(RFMAdView.this);
			}
		});
		return true;
	}

	public void rfmAdViewDestroy() {
		listener = null;
		removeAllViews();
	}
}
