/*
 * Fixed session state that is never active and never premium. Its event mask is 0x1, with only the
 * lowest bit set.
 */
package com.zenrolio.foundation.tracking;

public class DefaultSessionState implements SessionState {

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public long getEventMask() {
        return 0x1;
    }
}
