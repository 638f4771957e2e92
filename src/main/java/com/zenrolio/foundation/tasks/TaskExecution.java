package com.zenrolio.foundation.tasks;

/**
 * Handle for one started task, giving its name and any error it has recorded.
 */
public interface TaskExecution {
    Exception getError();
    String getTaskName();
}
