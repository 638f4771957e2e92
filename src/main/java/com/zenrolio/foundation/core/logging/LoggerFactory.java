/*
 * Builds a Logger whose writer uses the global LogSettings.logLevel and a new PlatformLogger sink;
 * each call creates new objects.
 */
package com.zenrolio.foundation.core.logging;

import com.zenrolio.LogSettings;
import com.zenrolio.foundation.platform.PlatformLogger;

public class LoggerFactory {
	public static Logger createLogger(String tag) {
		LogWriter writer = new LogWriter(tag, new LogLevelConfig(tag, LogSettings.logLevel), new PlatformLogger());
		return new Logger(writer);
	}
}
