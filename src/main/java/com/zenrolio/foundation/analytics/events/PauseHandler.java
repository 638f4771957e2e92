/*
 * Adapts the pauseRequested event to AnalyticsTracker.onPause, ignoring the sender and arguments
 * the event passes.
 */
package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

class PauseHandler implements EventHandler {
    final AnalyticsTracker tracker;

    PauseHandler(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void invoke(Object sender, Object args) {
        this.tracker.onPause();
    }
}
