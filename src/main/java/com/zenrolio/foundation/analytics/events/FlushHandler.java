package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

/**
 * Forwards the flush event to AnalyticsTracker.flush, ignoring both arguments.
 */
class FlushHandler implements EventHandler {
    final AnalyticsTracker outer;

    FlushHandler(AnalyticsTracker tracker) {
        this.outer = tracker;
    }

    @Override
    public void Invoke(Object arg0, Object arg1) {
        this.outer.flush();
    }
}
