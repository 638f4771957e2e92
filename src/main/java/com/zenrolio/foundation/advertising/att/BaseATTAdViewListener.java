/*
 * Base listener for AT&T ad views that turns SDK callbacks into the onSuccessLoaded, onErrorLoaded
 * and onClick hooks. On success it reads the width and height declared in the ad HTML and resizes
 * the view's layout params to match, in pixels. On error it logs the formatted message before
 * delegating. The constructor also sets the view's click listener so that taps reach onClick.
 */
package com.zenrolio.foundation.advertising.att;

import android.view.View;
import android.view.ViewGroup;

import com.att.ads.ATTAdView;
import com.att.ads.ATTAdViewError;
import com.att.ads.listeners.ATTAdViewListener;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseATTAdViewListener implements ATTAdViewListener {
	private static final Logger log = LoggerFactory.createLogger("BaseATTAdViewListener");
	private PixelDensityConverter sizer;
	private ATTAdView attAdView;

	protected BaseATTAdViewListener(ATTAdView attAdView) {
		this.attAdView = attAdView;
		sizer = new PixelDensityConverter(attAdView.getContext());
		// Capture onClick as well
		attAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseATTAdViewListener.this.onClick();
			}
		});
	}

	/**
	 * No-op by default; subclasses override it to react to taps.
	 */
	public void onClick(){

	}

	//Captures declared content dimensions, sizes ad container accordingly.
	@Override
	public void onSuccess(String html) {
		// Parse output and extract sizes
		Matcher m = getAdSizeMatch(html);
		// Without a match the layout params are left as they are, and success is still reported.
		if (m.find()){
			// For example, "<a href=x><img width="320" height="50"></a>" gives 320x50 dp, which is
			// then converted to pixels. The greedy .* picks the last width that is still followed
			// by a height, and since . does not match newlines, HTML that spans lines does not
			// match.
			int width = Integer.parseInt(m.group(1));
			int height = Integer.parseInt(m.group(2));			
			Size adSizeInDP = new Size(width, height);
			// Need layout params fit the ad view size
			Size adSizeInPx = sizer.dpToPx(adSizeInDP);
			// Existing params are changed in place; if there are none, new WRAP_CONTENT params are
			// created. setLayoutParams then applies the new width and height.
			ViewGroup.LayoutParams adParams = (attAdView.getLayoutParams() != null)?attAdView.getLayoutParams():new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adParams.width = Size.round(adSizeInPx.width);
			adParams.height = Size.round(adSizeInPx.height);
			attAdView.setLayoutParams(adParams);
		}
		onSuccessLoaded();
	}

	private static Pattern pattern;

	private static Matcher getAdSizeMatch(String text) {
		// Compiled on first use and then shared by every listener instance.
		if (pattern == null) {
			pattern = Pattern.compile("<a[^>]*>.*width=\"(\\d+)\".*height=\"(\\d+)\".*</a>");
		}
		return pattern.matcher(text);
	}

	@Override
	public void onError(ATTAdViewError error) {
		// Manage failure message
		log.warn(ATandTAdWrapper.formatFailureMessage(error));
		// The error is logged before the subclass hook runs, so each failure is logged whatever
		// the hook does.
		onErrorLoaded(error);
	}

	public abstract void onSuccessLoaded();

	public abstract void onErrorLoaded(ATTAdViewError error);}
