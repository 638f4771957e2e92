/*
 * Receives view events through the Listener interface and, when the session is both active and
 * premium, reports a screen to the ScreenTracker. Each incoming view event is raised on an Event
 * whose registered handler object calls back into this tracker's package-private methods. Masked
 * events must first pass a bitwise check against the session's event mask before they take that
 * path.
 */
package com.zenrolio.foundation.analytics.events;

import delegates.Event;

import com.zenrolio.foundation.layout.View2;
import com.zenrolio.foundation.tracking.ScreenTracker;
import com.zenrolio.foundation.tracking.SessionState;
import com.zenrolio.foundation.tracking.TrackingOptions;

public class AnalyticsTracker implements Listener {
    private final SessionState sessionState;
    private final ScreenTracker screenTracker;
    private final Event trackRequested;
    private final Event stopRequested;
    private final Event pauseRequested;
    private final Event flushRequested;

    public AnalyticsTracker(ScreenTracker screenTracker, SessionState sessionState) {
        this.trackRequested = new Event();
        this.stopRequested = new Event();
        this.pauseRequested = new Event();
        this.flushRequested = new Event();
        this.screenTracker = screenTracker;
        this.sessionState = sessionState;
        // Each handler keeps a reference to this tracker and calls exactly one of its methods, so
        // the handlers are registered here before any event can be raised.
        this.trackRequested.add(new TrackEventHandler(this));
        this.stopRequested.add(new StopHandler(this));
        this.pauseRequested.add(new PauseHandler(this));
        this.flushRequested.add(new FlushHandler(this));
    }

    @Override
    public void onEvent(View2 view) {
        // The view goes out as the event argument, and TrackEventHandler casts it back to View2
        // before calling trackEvent.
        this.trackRequested.invoke(this, view);
    }

    @Override
    public void onEventMasked(View2 view, long mask) {
        // Forwards only when the two masks share at least one set bit. Example: session mask
        // 0b0101 with mask 0b0100 gives 0b0100, so the event is forwarded; mask 0b0010 gives 0, so
        // it is dropped. A mask of 0 is never forwarded.
        if ((this.sessionState.getEventMask() & mask) != 0) {
            onEvent(view);
        }
    }

    final void trackEvent(View2 view) {
        if (isTrackingEnabled()) {
            // Reports TrackingOptions.class as the screen, whatever view was passed in.
            this.screenTracker.trackScreen(TrackingOptions.class);
        }
    }

    final void onPause() {
    }

    final void onStop() {
    }

    final void flush() {
        if (isTrackingEnabled()) {
            // Starts a session on the screen tracker, under the same active-and-premium condition
            // as trackEvent.
            this.screenTracker.startSession();
        }
    }

    private boolean isTrackingEnabled() {
        // Both flags must be true. If either is false, trackEvent and flush do nothing.
        return this.sessionState.isActive() && this.sessionState.isPremium();
    }
}
