/*
 * Turns a minimum LogLevel into one fixed on/off flag per level, exposed through LogLevels; the
 * flags are set once and never change.
 */
package com.zenrolio.foundation.core.logging;

public class LogLevelConfig implements LogLevels {

	private final String tag;

	// Independent flag for each level.
	private boolean debugEnabled;
	private boolean infoEnabled;
	private boolean warnEnabled;
	private boolean errorEnabled;
	private boolean fatalEnabled;
	
	public LogLevelConfig(String tag, LogLevel logLevel) {
		this.tag = tag;
		
		// Allow to log current log level and all higher.
		debugEnabled = logLevel.getLevel() <= LogLevel.Debug.getLevel();
		infoEnabled = logLevel.getLevel() <= LogLevel.Info.getLevel();
		warnEnabled = logLevel.getLevel() <= LogLevel.Warn.getLevel();
		errorEnabled = logLevel.getLevel() <= LogLevel.Error.getLevel();
		fatalEnabled = logLevel.getLevel() <= LogLevel.Fatal.getLevel();
	}
	
	@Override
	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	@Override
	public boolean isInfoEnabled() {
		return infoEnabled;
	}

	@Override
	public boolean isWarnEnabled() {
		return warnEnabled;
	}

	@Override
	public boolean isErrorEnabled() {
		return errorEnabled;
	}

	@Override
	public boolean isFatalEnabled() {
		return fatalEnabled;
	}

}
