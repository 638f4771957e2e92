package com.zenrolio;

import com.zenrolio.foundation.core.logging.LogLevel;

/** Defines global logging config */
public final class LogSettings
{
    /** Defines global log level */
    public static final LogLevel logLevel = LogLevel.Info;
}
