/*
 * Forwards each level method to a LogWriter and exposes the thread's current tag. It also builds
 * exception text: the description, then one stack frame per line, then the direct cause laid out
 * the same way.
 */
package com.zenrolio.foundation.core.logging;

import com.zenrolio.foundation.core.StringHelper;

public class Logger {
	private final LogWriter writer;

	public Logger(LogWriter writer) {
		this.writer = writer;
	}

	public static String getCurrentTag() {
		return LogWriter.getCurrentTag();
	}

	public static void setCurrentTag(String tag) {
		LogWriter.setCurrentTag(tag);
	}

	public void debug(Object message) {
		writer.debug(message);
	}

	public void debug(String format, Object arg) {
		writer.debug(format, arg);
	}

	public void debug(String format, Object arg1, Object arg2) {
		writer.debug(format, arg1, arg2);
	}

	public void info(Object message) {
		writer.info(message);
	}

	// Debug output with variable arguments is not forwarded.
	public void debug(String format, Object... args) {
	}

	public void info(String format, Object... args) {
		writer.info(format, args);
	}

	public void info(String format, Object arg) {
		writer.info(format, arg);
	}

	public void info(String format, Object arg1, Object arg2) {
		writer.info(format, arg1, arg2);
	}

	public void info(String format, Object arg1, Object arg2, Object arg3) {
		writer.info(format, arg1, arg2, arg3);
	}

	public void warn(Object message) {
		writer.warn(message);
	}

	public void warn(Object message, Exception exception) {
		writer.warn(message, exception);
	}

	public void warn(String message, Exception exception) {
		// The cast selects warn(Object, Exception); without it this overload is the most specific
		// match and would call itself forever.
		warn((Object) message, exception);
	}

	public void warn(String format, Object... args) {
		writer.warn(format, args);
	}

	public void warn(String format, Object arg) {
		writer.warn(format, arg);
	}

	public void warn(String format, Object arg1, Object arg2) {
		writer.warn(format, arg1, arg2);
	}

	public void error(Object message) {
		writer.error(message);
	}

	public void error(Object message, Throwable throwable) {
		writer.error(message, throwable);
	}

	public static String formatException(Throwable te) {
		// The exception's description comes first, then a newline, then the stack frames with one
		// frame on each line.
		return StringHelper.describe(te) + '\n' + formatStackTrace(te);
	}

	private static String formatStackTrace(Throwable te) {
		StringBuilder sb = new StringBuilder("");
		StackTraceElement[] elements = te.getStackTrace();
		for (StackTraceElement stackTraceElement : elements) {
			sb.append(stackTraceElement);
			sb.append('\n');
		}
		// Only the direct cause is appended; a cause's own cause is not walked.
		if (te.getCause() != null) {
			sb.append("\n");
			sb.append("Caused by: ");
			sb.append(StringHelper.describe(te.getCause()));
			sb.append('\n');
			for (StackTraceElement stackTraceElement : te.getCause().getStackTrace()) {
				sb.append(stackTraceElement);
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
