/*
 * Gives the AdDiagnosticsLayout base a view creator bound to one context. The creator makes
 * white-on-black text labels and empty views that do not block touches. All the empty views share
 * one analytics listener built over a no-op tracker. AdManager installs one of these on the banner
 * controller in debug mode.
 */
package com.zenrolio.foundation.ads.mediation;

import android.content.Context;
import android.graphics.Color;

import com.zenrolio.foundation.advertising.mediation.AdDiagnosticsLayout;
import com.zenrolio.foundation.analytics.events.AnalyticsTracker;
import com.zenrolio.foundation.analytics.events.Listener;
import com.zenrolio.foundation.ads.view.InteractiveAdView;
import com.zenrolio.foundation.ads.view.TextAdLabel;
import com.zenrolio.foundation.layout.LayoutNode;
import com.zenrolio.foundation.layout.LayoutView;
import com.zenrolio.foundation.tracking.DefaultSessionState;
import com.zenrolio.foundation.tracking.NoOpTracker;

/**
 * Builds views to show debug information about ads.
 */
public class AdDiagnosticsView extends AdDiagnosticsLayout {

	public AdDiagnosticsView(Context context) {
		super(createViewCreator(context));
	}

    /**
     * Static because it runs as the super constructor argument, before the instance exists.
     */
    private static IViewCreator createViewCreator(final Context context) {
        final Listener listener = new AnalyticsTracker(new NoOpTracker(), new DefaultSessionState());
        return new IViewCreator() {
            @Override
            public LayoutNode createTextView(String text) {
                TextAdLabel label = new TextAdLabel(context, text);
                // The black background goes on the label's content view, while the white text
                // colour is set on the label itself.
                label.getContentView().setBackgroundColor(Color.BLACK);
                label.setTextColor(Color.WHITE);
                return label;
            }

            @Override
            public LayoutView createEmpty() {
                // Not opaque, so it lets touches through; one listener is shared by all empty
                // views.
                return new InteractiveAdView(context, false, listener);
            }
        };
    }
}
