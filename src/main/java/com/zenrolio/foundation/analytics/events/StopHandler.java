package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

/**
 * Forwards the stop event to AnalyticsTracker.onStop, ignoring both arguments.
 */
class StopHandler implements EventHandler {
    final AnalyticsTracker outer;

    StopHandler(AnalyticsTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void Invoke(Object arg0, Object arg1) {
        this.outer.onStop();
    }
}
