package com.zenrolio.foundation.tracking;

/**
 * Reports whether a session is active and premium, and which masked events it tracks.
 */
public interface SessionState {

    public boolean isActive();

    public boolean isPremium();

    public long getEventMask();
}
