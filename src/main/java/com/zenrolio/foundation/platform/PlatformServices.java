package com.zenrolio.foundation.platform;

import com.zenrolio.foundation.logging.ILogger;

/**
 * Platform-specific services.
 */

public abstract interface PlatformServices {
    /**
     * Platform log entry point; args are passed through unchanged with the message.
     */
    public abstract void log(String level, String tag, String function, String message, Object... args);

    public abstract ILogger getStore();
}
