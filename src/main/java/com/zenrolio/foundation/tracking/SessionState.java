package com.zenrolio.foundation.tracking;

/**
 * Reports whether a session is active, premium and how long it ran.
 */
public interface SessionState {

    public boolean isActive();

    public boolean isPremium();

    public long getDuration();
}
