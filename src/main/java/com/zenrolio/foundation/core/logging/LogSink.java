/*
 * Receives each log line with the writer tag, thread tag, level name, message or format, and
 * arguments.
 */
package com.zenrolio.foundation.core.logging;

public interface LogSink {
    void write(String tag, String currentTag, String level, String message, Object... args);
}
