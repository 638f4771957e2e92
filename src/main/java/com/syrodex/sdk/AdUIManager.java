/*
 * Contract for a component that shows ads in an RFMAdView, takes parsed ad lists and follows
 * position changes.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public interface AdUIManager {

	public boolean displayAd();

	public void resetAdViews();

	public void setContext(Context context);

	public void processAdResponse(List ads);

	public void activityAdPositionChanged(Rect position);

	public RFMAdView getAdView();

}
