/*
 * Forwards pause, resume and destroy calls to a sequencer and can move its ad views into another
 * container and back. The first switchAdsView records the original parent of the first ad view.
 * Later switches keep that parent, so restoreAdsView always returns the views to where they
 * started and then clears it.
 */
package com.zenrolio.foundation.ads.host;

import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.advertising.IAdHost;
import com.zenrolio.foundation.advertising.IAdSequencer;
import com.zenrolio.foundation.layout.View2;

public class ViewAdHost implements IAdHost {

	private final View[] adViews;
	private final IAdSequencer sequencer;

	private ViewGroup parentGroup;

	public ViewAdHost(IAdSequencer sequencer, View... adViews) {
		this.adViews = adViews;
		this.sequencer = sequencer;
	}

	public void pauseAds() {
        sequencer.pauseAds();
    }

	public void resumeAds() {
        sequencer.resumeAds();
    }

	public void destroyAds() {
        sequencer.destroyAds();
    }

	public void restoreAdsView() {
		if (parentGroup != null) {
			for (View adView : adViews) {
				detachFromParent(adView);
				// Views are appended at the end of the original parent's children and keep their
				// own layout params.
				parentGroup.addView(adView, adView.getLayoutParams());
			}
			parentGroup = null;
		}
	}

	public void switchAdsView(View2 newView) {
		if (parentGroup == null) {
		    parentGroup = (ViewGroup) adViews[0].getParent();
		}

		// The target container is the Android view that the View2 returns from getTag.
		ViewGroup targetContainer = (ViewGroup) newView.getTag();
		for (View adView : adViews) {
			detachFromParent(adView);
			targetContainer.addView(adView, adView.getLayoutParams());
		}
	}

	private static void detachFromParent(View adView) {
		ViewGroup parentView = (ViewGroup) adView.getParent();
		if (parentView != null) {
			parentView.removeView(adView);
		}
	}

}
