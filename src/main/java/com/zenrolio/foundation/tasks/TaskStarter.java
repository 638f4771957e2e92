package com.zenrolio.foundation.tasks;

/**
 * Starts pumping an IdleTask and returns a handle for it.
 */
public interface TaskStarter {
    IdleServiceHandle start(IdleTask idleTask);
}
