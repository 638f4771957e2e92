/*
 * Timed implementation that keeps the Clock passed to its constructor.
 */
package com.zenrolio.foundation.time;

public class ClockWrapper implements Timed {

    private Clock clock;

    public ClockWrapper(Clock clock) {
        this.clock = clock;
    }

}
