/*
 * Adapts the stopRequested event to AnalyticsTracker.onStop, ignoring the sender and arguments the
 * event passes.
 */
package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

class StopHandler implements EventHandler {
    final AnalyticsTracker tracker;

    StopHandler(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void invoke(Object sender, Object args) {
        this.tracker.onStop();
    }
}
