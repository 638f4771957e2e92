/*
 * Runs a delegates.Action now or after a delay in milliseconds.
 */
package com.zenrolio.foundation.core.observers;

import delegates.Action;

public interface ItemObserver {	
	void dispatchDelayed(Action action, int delayMillis);
	void dispatch(Action action);
}
