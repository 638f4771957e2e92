package com.zenrolio.foundation.tasks;

/**
 * Handle returned by TaskStarter.start, exposing a single execute operation.
 */
public interface IdleServiceHandle {
    void execute();
}
