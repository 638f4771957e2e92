package com.zenrolio.foundation.tracking;

/**
 * Tracker that ignores every call, for use when tracking is off.
 */
public class NoOpTracker implements ScreenTracker {

    @Override
    public void trackScreen(Class<?> scope) {
        // No op class.
    }

    @Override
    public void startSession() {
        // No op class.
    }
}
