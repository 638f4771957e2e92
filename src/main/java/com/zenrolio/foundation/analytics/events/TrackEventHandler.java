package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

import com.zenrolio.foundation.layout.View2;

/**
 * Forwards a track request; the second argument must be a View2, otherwise the cast throws.
 */
class TrackEventHandler implements EventHandler {
    final AnalyticsTracker outer;

    TrackEventHandler(AnalyticsTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void Invoke(Object arg0, Object arg1) {
        this.outer.trackEvent((View2) arg1);
    }
}
