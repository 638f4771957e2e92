/*
 * Customises the AT&T ad view so ads load only on request and fit the space the view was measured
 * to. The constructor sets the reload period and stops refreshing. initOrRefresh converts the
 * measured size to dp and bounds the ad between 70–100% of the width and 80–100% of the height
 * before loading. destroy detaches and empties the view before the superclass teardown.
 */
package com.zenrolio.foundation.advertising.att;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.att.ads.ATTAdView;
import com.att.ads.ATTAdViewError;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

public class ATandTAdWrapper extends ATTAdView {
	private final PixelDensityConverter sizer;
	private static final int NEVER_REFRESH_AD = 3600;  // Manually refresh only!

	public ATandTAdWrapper(Context context, String kAppCode, String kSecretKey, String kUdid, String kAdCategory) {
		super(context, kAppCode, kSecretKey, kUdid, kAdCategory);
		// Never refresh automatically
		setAdReloadPeriod(NEVER_REFRESH_AD);
		stopRefresh();
		// Fit ad inside
		sizer = new PixelDensityConverter(getContext());
	}

	@Override
	public void initOrRefresh() {  
		// Limit the ad to the container's measured size
		Size adViewSize = sizer.pxToDp(new Size(getMeasuredWidth(), getMeasuredHeight()));
		// For a measured area of 320x53 dp, the bounds are height 42–53 (0.8*53=42.4, truncated)
		// and width 224–320. Before the view is measured, the measured sizes are 0, so every bound
		// becomes 0.
		setMinHeight((int)getMinAllowedHeight(adViewSize.height));
		setMaxHeight((int)adViewSize.height);
		setMinWidth((int)getMinAllowedWidth(adViewSize.width));
		setMaxWidth((int)adViewSize.width);
		// Transparent background
		setBackgroundColor(Color.TRANSPARENT);
		// Show ad finally
		super.initOrRefresh();
	}

	@Override
	public void destroy() {
		stopLoading();
		stopRefresh();
		// Removes the view from its parent if it is attached, then clears its children, before the
		// superclass destroy runs.
		ViewGroup parent = (ViewGroup)getParent();
		if (parent!=null) {
			parent.removeView(this);
		}
		removeAllViews();
		super.destroy();
	}

	private static float getMinAllowedWidth(float width){
		return 0.7f * width;
	}

	private static float getMinAllowedHeight(float height){
		return 0.8f * height;    	
	}

	static public String formatFailureMessage(ATTAdViewError error) {
		// A missing exception is replaced by placeholder text, giving for example "AT&T Ad error
		// code 3 - msg (Exception: (no exception info))".
		return StringHelper.concat("AT&T Ad error code ", Integer.toString(error.getType()), " - ", error.getMessage(), " (Exception: ", error.getException() == null?"(no exception info)":error.getException().getMessage(), ")");
	}
}
