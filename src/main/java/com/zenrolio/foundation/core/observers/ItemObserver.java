package com.zenrolio.foundation.core.observers;

import delegates.Action;

public interface ItemObserver {	
	void onItemInserted(Action e, int pos);
	void onItemRemoved(Action e);
}
