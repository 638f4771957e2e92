/*
 * Sends ILogger calls to the platform logger, using "AndroidLogging" as the source and "WARN" as
 * the level for every call. Warnings keep the caller's tag. Event methods use a fixed tag named
 * after the method and pass only the event name.
 */
package com.zenrolio.foundation.logging;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.platform.PlatformSpecific;

import java.util.Map;

public class AndroidLogger implements ILogger {
	
	public AndroidLogger()
	{
	}

	@Override
	public void warn(String tag, String message, String details) {
		PlatformSpecific.getInstance().log(tag, "AndroidLogging", "WARN", details);
	}

	@Override
	public void warn(String tag, String message, Throwable exception) {
        PlatformSpecific.getInstance().log(tag, "AndroidLogging", "WARN", StringHelper.describe(exception));
		// Besides logging the description, this prints the stack trace to standard error.
		exception.printStackTrace();
	}

	@Override
	public void warn(String tag, Throwable exception) {
		// Uses the exception's description as the message and hands off to the three-argument
		// overload.
		warn(tag, StringHelper.describe(exception), exception);
	}

	@Override
	public void logEvent(String event) {
		PlatformSpecific.getInstance().log("LogEvent", "AndroidLogging", "WARN", event);
	}

	@Override
	public void startTimedEvent(String event) {
		PlatformSpecific.getInstance().log("StartTimedEvent", "AndroidLogging", "WARN", event);
	}

	@Override
	public void logEvent(String event, Map parameters) {
		PlatformSpecific.getInstance().log("LogEvent", "AndroidLogging", "WARN", event);
	}

	@Override
	public void endTimedEvent(String event) {
		PlatformSpecific.getInstance().log("EndTimedEvent", "AndroidLogging", "WARN", event);
	}

}
