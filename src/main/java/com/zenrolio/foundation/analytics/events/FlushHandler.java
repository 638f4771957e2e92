/*
 * Adapts the flushRequested event to AnalyticsTracker.flush, ignoring the sender and arguments the
 * event passes.
 */
package com.zenrolio.foundation.analytics.events;

import delegates.EventHandler;

class FlushHandler implements EventHandler {
    final AnalyticsTracker tracker;

    FlushHandler(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void invoke(Object sender, Object args) {
        this.tracker.flush();
    }
}
