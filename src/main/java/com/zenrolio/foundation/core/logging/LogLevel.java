/*
 * Log severities ranked by number, from Debug at 0 to Fatal at 4.
 */
package com.zenrolio.foundation.core.logging;

public enum LogLevel {
	Debug(0),
	Info(1),
	Warn(2),
	Error(3),
	Fatal(4);

	private final int level;
	
	private LogLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
}
