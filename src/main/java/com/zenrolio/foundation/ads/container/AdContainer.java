/*
 * Lays an ad view and a black strip of padding height into a caller-supplied FrameLayout, then
 * sizes them. attachAdView must run before configureHeight, which throws otherwise.
 * configureHeight makes the frame as tall as the ad plus the padding. It also gives the strip a
 * top margin equal to the ad height, so the strip sits beneath the ad. The padding comes from a
 * dimension resource that is read again on each use.
 */
package com.zenrolio.foundation.ads.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class AdContainer {

    private static final Logger log = LoggerFactory.createLogger("AdContainer");

    private Context context;
    private FrameLayout container;
    /**
     * Stored by the three-argument constructor; no method in this class reads it.
     */
    private boolean paddingEnabled;
    private View adView;
    private View backgroundView;

    public AdContainer(Context context, FrameLayout container) {
        this(context, container, false);
    }

    public AdContainer(Context context, FrameLayout container, boolean paddingEnabled) {
        this.context = context;
        this.container = container;
        this.paddingEnabled = paddingEnabled;
    }

    public void attachAdView(View adView) {
        log.debug("attachAdView");
        this.adView = adView;
        // Resource 0 clears any background the ad view brought with it, so only the strip below
        // adds colour.
        adView.setBackgroundResource(0);
        container.addView(adView);

        backgroundView = new View(context);
        backgroundView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        // The strip spans the full width and is as tall as the padding; configureHeight later sets
        // its top margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightPadding());
        container.addView(backgroundView, params);
    }

    public void configureHeight(int adHeight) {
        log.debug("configureHeight");
        // Example: an ad height of 50 and a padding of 4 make the frame 54 high. The frame is
        // resized before the attachment check, so it changes even when the call then throws.
        setViewSize(container, ViewGroup.LayoutParams.MATCH_PARENT, adHeight + getHeightPadding());
        if (!isAttached())
            throw new IllegalStateException("Ad view is not attached");
        setViewSize(adView, ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
        if (backgroundView != null) {
            // the background view is placed right below the ad view
            ViewGroup.MarginLayoutParams bgViewParams = (ViewGroup.MarginLayoutParams)backgroundView.getLayoutParams();
            // The margin is changed on the existing params object without calling setLayoutParams;
            // the size changes made just above request the relayout.
            bgViewParams.setMargins(0, adHeight, 0, 0);
        }
    }

    public boolean isAttached() {
        // Also false once the ad view has lost its parent, which makes AdManager attach it again.
        return adView != null && backgroundView != null && adView.getParent() != null;
    }

    private int getHeightPadding() {
        return (int) context.getResources().getDimension(AdResources.Dimens.adview_height_padding);
    }

    /**
     * Does nothing when the view has no layout params yet. setLayoutParams runs only when the
     * width or height actually differ, which avoids a needless relayout request.
     */
    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
            return;
        boolean layoutChanged = false;
        if (params.width != width) {
            params.width = width;
            layoutChanged = true;
        }
        if (params.height != height) {
            params.height = height;
            layoutChanged = true;
        }
        if (layoutChanged)
            view.setLayoutParams(params);
    }
}
