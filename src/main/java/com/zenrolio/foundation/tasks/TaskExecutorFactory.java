package com.zenrolio.foundation.tasks;

import delegates.ValueCallback;

/**
 * Starts a task with a completion callback and a name and returns its execution handle;
 * IdleAsyncTaskQueue uses execute.
 */
public interface TaskExecutorFactory {
    TaskExecution execute(Task task, ValueCallback callback, String taskName);
    TaskExecution executeDeferred(Task task, ValueCallback callback, String taskName);
}
