package com.syrodex.util;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's log level and its log calls, which write to android.util.Log with the category in
 * brackets before the message.
 */
public final class RFMLog {
	public static final int DEBUG = 4;

	/**
	 * Starts at 0, so no canLog check passes until the level is set.
	 */
	private static int logLevel;

	private RFMLog() {
	}

	public static void setRFMLogLevel(int level) {
		logLevel = level;
	}

	public static boolean canLogErr() {
		return logLevel >= 1;
	}

	public static boolean canLogInfo() {
		return logLevel >= 3;
	}

	public static boolean canLogDebug() {
		return logLevel >= DEBUG;
	}

	public static boolean canLogVerbose() {
		return logLevel >= 5;
	}

	/**
	 * These write unconditionally; callers check the matching canLog method first.
	 */
	public static void v(String tag, String category, String msg) {
		Log.v(tag, format(category, msg));
	}

	public static void d(String tag, String category, String msg) {
		Log.d(tag, format(category, msg));
	}

	public static void i(String tag, String category, String msg) {
		Log.i(tag, format(category, msg));
	}

	public static void e(String tag, String category, String msg) {
		Log.e(tag, format(category, msg));
	}

	/**
	 * Writes the map as "key=value, ..." at the given level: 1 error, 3 info, 4 debug, 5 verbose.
	 */
	public static void formatLog(String tag, String category, Map<?, ?> props, int level) {
		// String.valueOf turns a null map into "null" rather than throwing.
		String msg = String.valueOf(props);
		switch (level) {
		case 1:
			e(tag, category, msg);
			break;
		case 3:
			i(tag, category, msg);
			break;
		case DEBUG:
			d(tag, category, msg);
			break;
		// Any other level, 0 and 2 included, writes verbose; this method does not check logLevel.
		default:
			v(tag, category, msg);
			break;
		}
	}

	private static String format(String category, String msg) {
		// Example: category "net" and msg "ok" give "[net] ok".
		return "[" + category + "] " + msg;
	}
}
