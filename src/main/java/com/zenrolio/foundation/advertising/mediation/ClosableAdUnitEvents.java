/*
 * Holds one closed event per instance and returns that same object on every call, so all
 * subscribers share it.
 */
package com.zenrolio.foundation.advertising.mediation;

import delegates.Event;

public class ClosableAdUnitEvents implements IClosableAdUnitEvents {

    private final Event closedEvent = new Event();

    @Override
    public Event getClosed() {
        return closedEvent;
    }
}
