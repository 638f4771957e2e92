package com.zenrolio.foundation.platform;

import com.zenrolio.foundation.core.logging.LogSink;

/**
 * Forwards log entries to the platform services once they are initialized.
 */


public class PlatformLogger
        implements LogSink {
    public PlatformLogger() {
    }

    @Override
    public void write(String tag, String currentTag, String level, String message, Object... args) {
        // Entries written before initialization are dropped, not buffered.
        if (PlatformSpecific.isInitialized()) {
            PlatformSpecific.getInstance().log(tag, currentTag, level, message, args);
        }
    }
}
