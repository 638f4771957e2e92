package com.syrodex.util;

/**
 * The SDK's log level.
 */
public final class RFMLog {
	private static int logLevel;

	private RFMLog() {
	}

	public static void setRFMLogLevel(int level) {
		logLevel = level;
	}

	public static boolean canLogDebug() {
		return logLevel >= 2;
	}
}
