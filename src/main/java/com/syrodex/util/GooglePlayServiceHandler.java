package com.syrodex.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Receives the result of an advertising info lookup; info is null when there is none.
 */
public interface GooglePlayServiceHandler {

	/**
	 * The map is raw-typed; its keys are not fixed by this interface.
	 */
	void sendAdvertisingInfo(HashMap info, Context context, String caller);
}
