package com.zenrolio.foundation.core.observers;

import com.zenrolio.foundation.core.callbacks.Action;

public interface ItemObserver {	
	void onItemInserted(Action e, int pos);
	void onItemRemoved(Action e);
}
