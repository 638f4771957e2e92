package com.zenrolio.foundation.tasks;

/**
 * Unit of work run by a TaskExecutorFactory; NamedTask wraps one with a name.
 */
public interface Task {
    void run();
}
