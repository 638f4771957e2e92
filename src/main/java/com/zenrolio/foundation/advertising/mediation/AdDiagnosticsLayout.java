/*
 * Shows ad diagnostics on screen as four stacked text rows: the ad being displayed, the current
 * search step, the last provider message or failure, and the sequencer status. Each IAdDiagnostics
 * call rewrites one or more rows and then calls update, which makes the panel visible and brings
 * it to the front. A tap that hid the panel is therefore undone by the next event. The
 * IViewCreator indirection lets the factory constructor build real views while other callers
 * supply their own.
 */
package com.zenrolio.foundation.advertising.mediation;

import delegates.Action;

import com.zenrolio.foundation.layout.ContainerLayout;
import com.zenrolio.foundation.layout.DelegatingLayout;
import com.zenrolio.foundation.layout.LayoutFactory;
import com.zenrolio.foundation.layout.LayoutNode;
import com.zenrolio.foundation.layout.LayoutView;
import com.zenrolio.foundation.layout.StackLayout;
import com.zenrolio.foundation.layout.Visibility;
import com.zenrolio.foundation.diagnostics.DiagnosticsColors;
import com.zenrolio.foundation.diagnostics.DiagnosticsFonts;

public class AdDiagnosticsLayout extends DelegatingLayout implements IAdDiagnostics {
    private LayoutNode currentAdView;
    private LayoutNode searchAdView;
    private LayoutNode lastMessageAdView;
    private LayoutNode sequencerAdView;

    /**
     * Adapts a LayoutFactory into an IViewCreator. The root comes from createView(false), and each
     * row is created with the diagnostics main font and color and then attached with the screen
     * background color.
     */
    public AdDiagnosticsLayout(final LayoutFactory viewFactory) {
        this(new AdDiagnosticsLayout.IViewCreator() {
            public LayoutView createEmpty() {
                return viewFactory.createView(false);
            }

            public LayoutNode createTextView(String text) {
                LayoutNode textView = viewFactory.createLayout(DiagnosticsFonts.mainText, DiagnosticsColors.mainText, text);
                viewFactory.attachView(textView, DiagnosticsColors.screenBackground);
                return textView;
            }
        });
    }

    /**
     * Stacks the rows in a fixed order (current, search, last message, sequencer) and hands the
     * stack to the base class. The rows show placeholder captions until the first call replaces
     * them.
     */
    public AdDiagnosticsLayout(AdDiagnosticsLayout.IViewCreator viewCreator) {
        final LayoutView rootView = viewCreator.createEmpty();
        ContainerLayout containerLayout = new StackLayout(rootView);
        // A click on the root hides the root. It stays hidden until the next
        // update makes it visible again.
        rootView.getClickTrigger().addListener(new Action() {
            public void invoke() {
                rootView.setVisibility(Visibility.INVISIBLE);
            }
        });
        this.currentAdView = viewCreator.createTextView("Current Ad");
        this.searchAdView = viewCreator.createTextView("Search Ad");
        this.lastMessageAdView = viewCreator.createTextView("Last Message Ad");
        this.sequencerAdView = viewCreator.createTextView("Sequencer Ad");
        containerLayout.addChild(this.currentAdView.scaleXY(100.0F, 100.0F));
        containerLayout.addChild(this.searchAdView.scaleXY(100.0F, 100.0F));
        containerLayout.addChild(this.lastMessageAdView.scaleXY(100.0F, 100.0F));
        containerLayout.addChild(this.sequencerAdView.scaleXY(100.0F, 100.0F));
        this.setActualLayout(containerLayout);
    }

    public void setCurrentlyDisplayingAd(String settingsName, String adSource) {
        // A newly displayed ad clears the search and last-message rows, so those rows describe
        // only work done since this ad appeared. The sequencer row is kept.
        this.currentAdView.setText("current:   " + formatProvider(settingsName, adSource));
        this.searchAdView.setText("");
        this.lastMessageAdView.setText("");
        this.update();
    }

    private static String formatProvider(String settingsName, String adSource) {
        // For example, ("banner", "net") gives "banner (net)" and ("banner", null) gives "banner".
        // A null settingsName is concatenated as "null".
        return settingsName + (adSource == null ? "" : " (" + adSource + ")");
    }

    public void beginPreparingAd() {
        // Starting a new preparation clears the search and message rows but leaves the current-ad
        // and sequencer rows.
        this.searchAdView.setText("");
        this.lastMessageAdView.setText("");
        this.update();
    }

    public void setAdSearchStatus(String settingsName, String caption) {
        // For example, ("banner", "Requesting ad (0)") gives "search:    [ -- banner:Requesting ad
        // (0) -- ]". A null settingsName drops both the name and the colon.
        StringBuilder sb = new StringBuilder();
        sb.append("search:    [ -- ");
        if (settingsName != null) {
            sb.append(settingsName).append(":");
        }

        sb.append(caption).append(" -- ]");
        this.searchAdView.setText(sb.toString());
        this.update();
    }

    public void setAdProviderFailedStatus(String settingsName, String error) {
        // The error comes before the name, as in "failure:   timeout - banner". This row is shared
        // with setAdProviderStatus, so whichever call came last is shown.
        this.lastMessageAdView.setText("failure:   " + error + " - " + settingsName);
        this.update();
    }

    public void setAdProviderStatus(String settingsName, String adSource, String caption) {
        // For example, ("banner", "net", "loaded") gives "message:   loaded - banner (net)".
        this.lastMessageAdView.setText("message:   " + caption + " - " + formatProvider(settingsName, adSource));
        this.update();
    }

    public void setAdSequencerStatus(String caption) {
        // No other method writes or clears the sequencer row, so it keeps its last caption across
        // ads.
        this.sequencerAdView.setText("sequencer: " + caption);
        this.update();
    }

    public void update() {
        // Visibility is set back here because the click listener may have hidden the root.
        // The view is brought to the front before the base update lays the rows out again.
        this.getView().setVisibility(Visibility.VISIBLE);
        this.getView().bringToFront();
        super.update();
    }

    /**
     * createEmpty supplies the root view, and createTextView supplies one row with its initial
     * text.
     */
    public interface IViewCreator {
        LayoutView createEmpty();

        LayoutNode createTextView(String text);
    }
}
