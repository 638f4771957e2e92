package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

/**
 * Forwards the pause event to AnalyticsTracker.onPause, ignoring both arguments.
 */
class PauseHandler implements EventHandler {
    final AnalyticsTracker outer;

    PauseHandler(AnalyticsTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void Invoke(Object arg0, Object arg1) {
        this.outer.onPause();
    }
}
