/*
 * Runs IdleTasks in the idle moments of a message queue. start wraps a task in an IdleService, and
 * its execute registers it as an idle handler on the queue captured when the factory was built.
 * The queue then calls queueIdle each time it goes idle, until the task reports it has no more
 * work.
 */
package com.zenrolio.foundation.android;

import android.os.Looper;
import android.os.MessageQueue;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.tasks.IdleServiceHandle;
import com.zenrolio.foundation.tasks.IdleTask;
import com.zenrolio.foundation.tasks.TaskStarter;

public class IdleServiceFactory implements TaskStarter
{
    private static final Logger log = LoggerFactory.createLogger("AndroidIdleServiceFactory");
    private MessageQueue messageQueue;

    public IdleServiceFactory()
    {
        // Looper.myQueue() returns the queue of the thread that runs this constructor, so every
        // handle this factory makes is tied to that thread.
        messageQueue = Looper.myQueue();
    }

    @Override
    public IdleServiceHandle start(IdleTask idleTask)
    {
        return new IdleService(idleTask);
    }

    private class IdleService implements MessageQueue.IdleHandler, IdleServiceHandle
    {
        private IdleTask task;
        private boolean scheduled;

        public IdleService(IdleTask job)
        {
            task = job;
        }

        @Override
        public void execute()
        {
            // The flag keeps a second execute from adding the same handler twice while it is still
            // registered.
            if (!scheduled)
            {
                log.debug("Starting idle service '%s'", task.describe());
                messageQueue.addIdleHandler(this);
                scheduled = true;
            }
        }

        @Override
        public boolean queueIdle()
        {
            log.debug("Running idle service '%s'", task.describe());
            // Returning false makes the queue remove this handler, so clearing the flag lets a
            // later execute register it again.
            scheduled = task.runNext();
            return scheduled;
        }
    }
}
