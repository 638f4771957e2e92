/*
 * Checks the mediation, sequencing, sizing and view helpers in isolation, using Robolectric's main
 * looper as the clock. Every test gets a new AdUnitMediator built over a shared
 * MainThreadDispatcher and AdDiagnosticsAggregator, adds Unit objects to it and calls it directly;
 * advance then runs the main looper forward so that timed work, such as soft timeouts and
 * refreshes, fires. Unit requests nothing from a network: it counts requests and reports a fill
 * only when a test calls fill.
 */
package com.zenrolio.foundation.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenrolio.foundation.ads.host.AdBannerController;
import com.zenrolio.foundation.ads.view.InteractiveAdView;
import com.zenrolio.foundation.analytics.events.Listener;
import com.zenrolio.foundation.android.MainThreadDispatcher;
import com.zenrolio.foundation.advertising.mediation.AdDiagnosticsAggregator;
import com.zenrolio.foundation.advertising.mediation.AdUnitMediator;
import com.zenrolio.foundation.advertising.mediation.SimpleAdUsageLogger;
import com.zenrolio.foundation.advertising.provider.DisplayOverrideAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.layout.StackLayout;
import com.zenrolio.foundation.layout.View2;
import com.zenrolio.foundation.layout.VirtualView;
import com.zenrolio.period.AppProcess;

import delegates.Action;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the banner rests on: the mediator's order, show rate and soft timeout, the sequencer's
 * refresh, the banner height, the naming of a layout's view, a unit that could not be created, and
 * the touches on the diagnostics views.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediationRulesTest {
    /**
     * The dispatcher and diagnostics are also handed to the sequencer, so mediator and sequencer
     * post onto the same main looper.
     */
    private final MainThreadDispatcher dispatcher = new MainThreadDispatcher();
    private final AdDiagnosticsAggregator diagnostics = new AdDiagnosticsAggregator();
    private final AdUnitMediator mediator = new AdUnitMediator(new SimpleAdUsageLogger(), dispatcher, diagnostics);

    /** A unit whose network answers when the test says so. */
    private static class Unit implements IAdUnitLogic {
        private final String name;
        private final float showRate;
        private IAdUnitListener listener;
        int requests;
        boolean pendingRequest;
        boolean pendingAd;
        boolean shown;

        Unit(String name, float showRate) {
            this.name = name;
            this.showRate = showRate;
        }

        /**
         * Only valid after addListener, because it calls the registered listener directly.
         */
        void fill() {
            pendingRequest = false;
            pendingAd = true;
            listener.onReceivedAd();
        }

        public String getSettingsName() { return name; }
        public String getAdUnitId() { return name; }
        public Class getMediatedAdType() { return null; }
        public int getDisplayTimeSeconds() { return 0; }
        public float getShowRate() { return showRate; }
        public int getSoftTimeoutSeconds() { return 5; }
        public boolean showDuringStartup() { return false; }
        public boolean hasPendingRequest() { return pendingRequest; }
        public boolean hasPendingAd() { return pendingAd; }
        public int getTimeSinceLastHeartbeatMilliseconds() { return -1; }
        /**
         * A request only counts and marks itself pending; no answer comes until fill.
         */
        public void requestAd() { requests++; pendingRequest = true; }
        public void destroyAd() { }
        public void hideAd(boolean animate) { shown = false; }
        /**
         * Showing consumes the pending ad.
         */
        public void showAd() { shown = true; pendingAd = false; }
        public void addListener(IAdUnitListener listener) { this.listener = listener; }
        public void pause() { }
        public void resume() { }
    }

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    @Test
    public void searchSkipsUnitsByShowRateAndMovesOnAtTheSoftTimeout() {
        // A show rate of 0 keeps a unit from ever being asked, while 1 lets it be asked every
        // time.
        Unit never = new Unit("never", 0f);
        Unit slow = new Unit("slow", 1f);
        Unit next = new Unit("next", 1f);
        mediator.add(never);
        mediator.add(slow);
        mediator.add(next);

        mediator.prepareNextAd();
        assertEquals(0, never.requests);
        assertEquals(1, slow.requests);

        // slow never answers: at 4.9 s the next unit is untouched, and at 5.1 s, past the 5-second
        // soft timeout, it has been asked once.
        advance(Duration.ofMillis(4900));
        assertEquals(0, next.requests);
        advance(Duration.ofMillis(200));
        assertEquals(1, next.requests);
    }

    @Test
    public void theFirstPreparedUnitInListOrderIsShown() {
        Unit first = new Unit("first", 1f);
        Unit second = new Unit("second", 1f);
        mediator.add(first);
        mediator.add(second);
        // Both units are marked prepared without any request, so only list order decides which one
        // is shown.
        first.pendingAd = true;
        second.pendingAd = true;

        mediator.showPreparedAd();

        assertTrue(first.shown);
        assertFalse(second.shown);
    }

    @Test
    public void sequencerRequestsTheNextAdAfterTheRefreshInterval() {
        Unit unit = new Unit("unit", 1f);
        mediator.add(unit);
        // Refresh interval of 30 seconds.
        SimpleAdSequencer sequencer = new SimpleAdSequencer(mediator, 30, dispatcher, diagnostics);

        // Resuming makes the first request; the fill and 100 ms of looper time then let the show
        // run.
        sequencer.resumeAds();
        unit.fill();
        advance(Duration.ofMillis(100));
        assertTrue(unit.shown);

        // At 29.1 s after the fill only the first request exists; at 30.1 s the refresh has made a
        // second.
        advance(Duration.ofSeconds(29));
        assertEquals(1, unit.requests);
        advance(Duration.ofSeconds(1));
        assertEquals(2, unit.requests);
    }

    @Test
    public void bannerHeightIsTheSizeClassHeight() {
        // With the default qualifiers, 1280x800 gives 50; on an xlarge landscape mdpi screen the
        // same size gives 90, while a 600-wide size still gives 50.
        assertEquals(50, AdBannerController.calculateAdHeight(RuntimeEnvironment.getApplication(), new Size(1280, 800)));

        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        assertEquals(90, AdBannerController.calculateAdHeight(RuntimeEnvironment.getApplication(), new Size(1280, 800)));
        assertEquals(50, AdBannerController.calculateAdHeight(RuntimeEnvironment.getApplication(), new Size(600, 800)));
    }

    @Test
    public void aLayoutOverAViewWithNoNameGivesTheViewItsName() {
        // The view starts with no name; the layout built over it must lend it its own name.
        VirtualView view = new VirtualView();
        view.setViewName(null);

        new StackLayout(view, "diagnostics");

        assertEquals("diagnostics", view.getViewName());
    }

    @Test
    public void aUnitThatCouldNotBeCreatedStaysNullBehindTheDisplayOverride() {
        // A creator returning null gives null from the display-override factory rather than a
        // wrapper.
        assertNull(new DisplayOverrideAdUnitFactory(config -> null, null).create(null));
    }

    @Test
    public void aTapOnAnInteractiveViewReportsItsPressAndItsRelease() {
        final List<String> heard = new ArrayList<>();
        // The listener records both callbacks, so their order can be checked.
        InteractiveAdView view = new InteractiveAdView(RuntimeEnvironment.getApplication(), false, new Listener() {
            public void onEvent(View2 view) { heard.add("event"); }
            public void onEventMasked(View2 view, long mask) { heard.add("masked " + mask); }
        });
        // The click trigger gets a listener that does nothing.
        view.getClickTrigger().addListener(new Action() {
            public void invoke() { }
        });
        View content = view.getContentView();
        long now = SystemClock.uptimeMillis();

        // A down and an up at the same point and time form a tap; the press must come in first as
        // a masked event with mask 1, then the release as a plain event.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(List.of("masked 1", "event"), heard);
    }

    /**
     * Runs every main-looper task due within the duration and moves the looper's clock forward by
     * that much.
     */
    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
