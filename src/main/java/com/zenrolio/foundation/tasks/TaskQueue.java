package com.zenrolio.foundation.tasks;

/**
 * Marker interface with no members, implemented by IdleAsyncTaskQueue.
 */
public interface TaskQueue {
}
