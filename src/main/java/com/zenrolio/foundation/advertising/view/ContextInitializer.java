/*
 * Receives an Android Context to initialize with.
 */
package com.zenrolio.foundation.advertising.view;

import android.content.Context;

public interface ContextInitializer
{
	void initialize(Context context);
}
