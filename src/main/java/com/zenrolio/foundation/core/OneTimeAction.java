/*
 * Runs its onStart and onFinish hooks on the first execute only; every later call returns at once.
 */
package com.zenrolio.foundation.core;

import com.zenrolio.foundation.core.callbacks.Action;

public class OneTimeAction implements Action {
	private boolean started;
	private boolean finished;

	@Override
	public void execute() {
		runOnce(true);
	}
	
	private void runOnce(boolean callOnStart) {
		if (finished) {
			return;
		}
		if (started) {
			return;
		}
		
		// Set before the hooks run, so an execute reached from inside a hook returns early, and if
		// a hook throws, finished stays false yet the action still never runs again.
		started = true;
		
		if (callOnStart) {
			onStart();
		}
		onFinish();
		
		finished = true;
	}

	protected void onFinish() {
	}

	protected void onStart() {
	}

	/**
	 * A null or non-Action candidate is ignored, since instanceof is false for null.
	 */
	public static void executeAction(Object candidate) {
		if (candidate instanceof Action) {
			((Action)candidate).execute();
		}
	}
}
