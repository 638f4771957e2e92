/*
 * Runs Tasks on AsyncTask worker threads and reports back through a callback. execute starts an
 * AsyncTaskRunner at once. executeDeferred builds the same runner but hands the TaskStarter an
 * idle job that starts it later. Either way the runner is returned as the TaskExecution; once the
 * callback runs, it carries the task name and any error the task threw.
 */
package com.zenrolio.foundation.android;

import android.os.AsyncTask;
import android.os.Build;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.tasks.IdleServiceHandle;
import com.zenrolio.foundation.tasks.IdleTask;
import com.zenrolio.foundation.tasks.Task;
import com.zenrolio.foundation.tasks.TaskExecution;
import com.zenrolio.foundation.tasks.TaskExecutorFactory;
import com.zenrolio.foundation.tasks.TaskStarter;

import delegates.ValueCallback;

public class TaskFactory implements TaskExecutorFactory
{
    private static final Logger log = LoggerFactory.createLogger("AndroidTaskFactory");
    /**
     * Supplied from outside; AndroidModule binds TaskStarter to IdleServiceFactory, which runs
     * jobs when a message queue goes idle.
     */
    private final TaskStarter idleServiceFactory;

    public TaskFactory(TaskStarter idleServiceFactory)
    {
        this.idleServiceFactory = idleServiceFactory;
    }

    @Override
    public TaskExecution execute(Task task, ValueCallback callback, String taskName)
    {
        return executeTask(task, callback, taskName);
    }

    private static TaskExecution executeTask(Task task, ValueCallback callback, String taskName)
    {
        AsyncTaskRunner runner = new AsyncTaskRunner(task, callback, taskName);
        runner.start();
        return runner;
    }

    @Override
    public TaskExecution executeDeferred(Task task, ValueCallback callback, String taskName)
    {
        final AsyncTaskRunner runner = new AsyncTaskRunner(task, callback, taskName);
        IdleTask job = new IdleTask()
        {
            @Override
            public boolean runNext()
            {
                runner.start();
                // Returning false tells the starter this job has no more work, so it is not run
                // again after starting the runner.
                return false;
            }

            @Override
            public String describe()
            {
                return "AndroidTaskFactory";
            }
        };

        IdleServiceHandle service = idleServiceFactory.start(job);
        service.execute();
        // The runner is returned before it has started, so getError stays null and the callback
        // has not fired until the idle job runs.
        return runner;
    }

    private static class AsyncTaskRunner extends AsyncTask<Void, Void, Void>
        implements TaskExecution
    {
        private Task task;
        private ValueCallback callback;
        private Exception error;
        private String name;

        public AsyncTaskRunner(Task task, ValueCallback callback, String name)
        {
            this.task = task;
            this.callback = callback;
            this.name = name;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }        

        @Override
        protected Void doInBackground(Void... params)
        {
            // Every Throwable is caught, so a failing task does not escape the worker thread. A
            // throwable that is not an Exception, such as an Error, is wrapped so that getError
            // can still return it.
            try
            {
                task.run();
            }
            catch (Exception e)
            {                
                this.error = e;
                log.error("Error executing task", error);
            }
            catch (Throwable e)
            {
                this.error = new Exception(e);
                log.error("Error executing task", error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // AsyncTask runs onPostExecute on the main thread after doInBackground ends, so the
            // callback sees error already set; a null callback is allowed and simply skipped.
            if (callback != null)
            {
                callback.invoke(this);
            }
        }

        @Override
        public Exception getError()
        {
            return error;
        }

        @Override
        public String getTaskName()
        {
            return name;
        }

        private void start()
        {
            // From Honeycomb on, plain execute runs AsyncTasks one at a time on a serial executor;
            // the thread pool lets several runners work in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                execute();
            }            
        }
    }
}
