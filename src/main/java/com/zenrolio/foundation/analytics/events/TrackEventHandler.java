/*
 * Adapts the trackRequested event to AnalyticsTracker.trackEvent by casting the event argument to
 * View2. An argument that is not a View2 throws ClassCastException.
 */
package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

import com.zenrolio.foundation.layout.View2;

class TrackEventHandler implements EventHandler {
    final AnalyticsTracker tracker;

    TrackEventHandler(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void invoke(Object sender, Object args) {
        this.tracker.trackEvent((View2) args);
    }
}
