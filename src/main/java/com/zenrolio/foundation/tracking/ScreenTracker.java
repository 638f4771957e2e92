/*
 * Starts a session and records screens, each screen named by a class.
 */
package com.zenrolio.foundation.tracking;

public interface ScreenTracker {

    void startSession();

    void trackScreen(Class<?> scope);
}
