package com.zenrolio.foundation.android.threading;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the thread pool, so they run in parallel with others.
 */
public final class AsyncTaskHelper {
	private AsyncTaskHelper() {
	}

	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		// Plain execute runs tasks one by one on the serial executor; the pool keeps a slow task
		// from holding up others. A task can still be executed only once.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
