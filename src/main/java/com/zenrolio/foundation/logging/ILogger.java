package com.zenrolio.foundation.logging;

import java.util.Map;

/**
 * Logging contract for tagged warnings, carrying details or an exception, and for named events,
 * optionally with parameters or timed between start and end calls.
 */
public interface ILogger {
	void warn(String tag, String message, String details);
	void warn(String tag, String message, Throwable exception);
	void warn(String tag, Throwable exception);
	void logEvent(String event);
	void startTimedEvent(String event);
	void logEvent(String event, Map parameters);
	void endTimedEvent(String event);
}
