/*
 * Read-only switches saying which log levels are enabled.
 */
package com.zenrolio.foundation.core.logging;

public interface LogLevels {

	boolean isDebugEnabled();
	
	boolean isInfoEnabled();
	
	boolean isWarnEnabled();

	boolean isErrorEnabled();

	boolean isFatalEnabled();

}
