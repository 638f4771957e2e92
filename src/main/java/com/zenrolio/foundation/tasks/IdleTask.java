package com.zenrolio.foundation.tasks;

/**
 * Step callback for an idle pump; IdleAsyncTaskQueue implements it to start queued tasks.
 */
public interface IdleTask {
    boolean runNext();
    String describe();
}
