package com.zenrolio.foundation.analytics.events;

import com.zenrolio.foundation.layout.View2;

/**
 * Receives view events, either always or only when a bit mask matches.
 */
public interface Listener {
    void onEvent(View2 view);
    /**
     * The mask is tested bit by bit against the session's event mask.
     */
    void onEventMasked(View2 view, long mask);
}
