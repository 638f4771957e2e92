/*
 * Contract for platform services: logging a message with tag, category, severity and arguments,
 * and supplying an event logger.
 */
package com.zenrolio.foundation.platform;

import com.zenrolio.foundation.logging.ILogger;

/**
 * Platform-specific services.
 */

public abstract interface PlatformServices {
    public abstract void log(String tag, String category, String severity, String message, Object... args);

    public abstract ILogger getEventLogger();
}
