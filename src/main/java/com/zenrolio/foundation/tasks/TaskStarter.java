package com.zenrolio.foundation.tasks;

/**
 * Starts pumping an IdleTask and returns an Action handle for it.
 */
public interface TaskStarter {
    Action start(IdleTask idleTask);
}
