/*
 * Runs Actions on the main thread by posting them to a Handler bound to the main Looper, either at
 * once or after a delay in milliseconds; dispatch and post do the same.
 */
package com.zenrolio.foundation.android;

import android.os.Handler;
import android.os.Looper;

import com.zenrolio.foundation.core.observers.ItemObserver;

import delegates.Action;

public class MainThreadDispatcher implements ItemObserver
{
	private final Handler handler;
	
	public MainThreadDispatcher()
	{
		handler = new Handler(Looper.getMainLooper());
	}
	
	public void post(Action action)
	{
		handler.post(action);
	}
	
	@Override
	public void dispatchDelayed(Action action, int delayMillis)
	{
		handler.postDelayed(action, delayMillis);		
	}

	@Override
	public void dispatch(Action action)
	{
		post(action);
	}
}
