/*
 * Each construction, allowed only to subclasses or this package, logs an ad-loaded event.
 */
package com.google;

import com.zenrolio.foundation.advertising.mediation.SimpleAdUsageLogger;

public class DummyAdapter {

	protected DummyAdapter() {
		// just log
		new SimpleAdUsageLogger().logAdLoaded("DummyAdapter");
	}

}
