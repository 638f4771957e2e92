/*
 * Exposes the event raised when a closable ad unit is closed.
 */
package com.zenrolio.foundation.advertising.mediation;

import delegates.Event;

public interface IClosableAdUnitEvents {

    Event getClosed();
}
