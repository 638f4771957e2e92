/*
 * Runs queued tasks one at a time from an idle pump. The TaskStarter is handed a QueueCallbacks,
 * whose runNext starts the head task through the TaskExecutorFactory whenever nothing is running.
 * Each started execution gets its own 5000 ms watchdog on a shared daemon Timer, which logs if it
 * has not been cancelled by then. When the completion callback given to the executor is invoked,
 * TaskCanceller cancels that watchdog, purges the timer and clears runningExecution, so the next
 * runNext can start another task.
 */
package com.zenrolio.foundation.tasks;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import delegates.ValueCallback;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class IdleAsyncTaskQueue implements TaskQueue {
    public static boolean enabled = true;
    private static final Logger log = LoggerFactory.createLogger("IdleAsyncTaskQueue");
    private final IdleServiceHandle idleHandle;
    private final TaskExecutorFactory executorFactory;
    private final LinkedList tasks;
    private final ValueCallback completionCallback;
    private Timer timer;
    private TimerTask timeoutTask;
    /**
     * Non-null from the moment runNext starts a task until the completion callback clears it.
     * isRunningTask reads this field.
     */
    private TaskExecution runningExecution;

    // Logs when a task is still running after the 5000 ms limit.
    static class TimeoutWatchdog extends TimerTask {
        private final TaskExecution execution;

        TimeoutWatchdog(TaskExecution taskExecution) {
            this.execution = taskExecution;
        }

        @Override
        public void run() {
            // If the execution has already recorded an error, the message is logged at error level
            // together with that error; otherwise it is logged as a warning.
            Exception e = this.execution.getError();
            String message = "Tasks execution time limit. Time for execution of the \"" + this.execution.getTaskName() + "\" task is more then 5000 millis";
            if (e != null) {
                IdleAsyncTaskQueue.log.error("IdleAsyncTaskQueue. " + message, e);
            } else {
                IdleAsyncTaskQueue.log.warn("IdleAsyncTaskQueue. " + message);
            }
        }
    }

    /**
     * A single instance, passed as the completion callback for every execution the queue starts.
     */
    class TaskCanceller implements ValueCallback {
        TaskCanceller() {
        }

        public void onFinished(TaskExecution execution) {
            // Cancelling stops the watchdog from logging for a task that has finished, and purge
            // then removes the cancelled entry from the timer's queue.
            IdleAsyncTaskQueue.this.timeoutTask.cancel();
            IdleAsyncTaskQueue.this.timer.purge();
            // Clearing this field is what allows the next runNext call to start the following
            // task.
            IdleAsyncTaskQueue.this.runningExecution = null;
        }

        @Override
        public void invoke(Object o) {
            // The callback argument is cast to TaskExecution, so any other type throws
            // ClassCastException.
            onFinished((TaskExecution) o);
        }
    }

    /**
     * Pairs a task with the name that is handed to the executor and shown in the watchdog message.
     */
    private class NamedTask implements Task {
        private Task task;
        private String name;

        public NamedTask(Task task, String name) {
            this.task = task;
            this.name = name;
        }

        @Override
        public void run() {
            this.task.run();
        }

        public String getName() {
            return this.name;
        }
    }

    private class QueueCallbacks implements IdleTask {
        private QueueCallbacks() {
        }

        @Override
        public boolean runNext() {
            // Starts at most one task per call, and only when none is running. Example: with two
            // tasks queued and none running, a call starts the first and returns true; a call made
            // while it is still running starts nothing and also returns true.
            if (!IdleAsyncTaskQueue.this.isRunningTask() && !IdleAsyncTaskQueue.this.tasks.isEmpty()) {
                NamedTask namedTask = (NamedTask) IdleAsyncTaskQueue.this.tasks.removeFirst();
                TaskExecution execution = IdleAsyncTaskQueue.this.executorFactory.execute(namedTask, IdleAsyncTaskQueue.this.completionCallback, namedTask.getName());
                // A new watchdog is made for each execution, because a java.util.TimerTask that
                // has been cancelled cannot be scheduled again.
                IdleAsyncTaskQueue.this.timeoutTask = new TimeoutWatchdog(execution);
                IdleAsyncTaskQueue.this.timer.schedule(IdleAsyncTaskQueue.this.timeoutTask, 5000);
                IdleAsyncTaskQueue.this.runningExecution = execution;
            }
            // Reports whether tasks remain queued, not whether one is running: an empty queue with
            // a task still running returns false.
            return !IdleAsyncTaskQueue.this.tasks.isEmpty();
        }

        @Override
        public String describe() {
            // Builds a diagnostic string from the queue size and the running flag, and changes no
            // state.
            return "IdleAsyncTaskQueue - remaining = " + IdleAsyncTaskQueue.this.tasks.size() + ", isRunningTask = " + IdleAsyncTaskQueue.this.isRunningTask();
        }
    }

    public IdleAsyncTaskQueue(TaskExecutorFactory executorFactory, TaskStarter starter) {
        this.executorFactory = executorFactory;
        this.tasks = new LinkedList();
        // A daemon timer, so its thread does not keep the process alive once the queue is dropped.
        this.timer = new Timer(true);
        this.completionCallback = new TaskCanceller();
        // Started last, as the starter may call runNext right away, which reads the fields above.
        this.idleHandle = starter.start(new QueueCallbacks());
    }

    private boolean isRunningTask() {
        return this.runningExecution != null;
    }
}
