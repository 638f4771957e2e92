/*
 * Filters log calls by level and hands the ones that pass to a LogSink, tagged with both the
 * writer's own tag and a per-thread current tag. Plain messages are sent as their toString,
 * messages with a throwable get Logger's exception text appended, and format-style calls pass the
 * format and arguments through unformatted. Error-level calls are also sent to the platform event
 * logger.
 */
package com.zenrolio.foundation.core.logging;

import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.platform.PlatformSpecific;

public class LogWriter {

    private final String tag;
    private final LogSink sink;
    /**
     * The level switches are copied from logLevels once in the constructor and never read again.
     */
    private final boolean debugEnabled;
    private final boolean infoEnabled;
    private final boolean warnEnabled;
    private final boolean errorEnabled;
    private final boolean fatalEnabled;

    public LogWriter(String tag, LogLevels logLevels, LogSink sink) {
        this.tag = tag;
        this.sink = sink;

        this.debugEnabled = logLevels.isDebugEnabled();
        this.infoEnabled = logLevels.isInfoEnabled();
        this.warnEnabled = logLevels.isWarnEnabled();
        this.errorEnabled = logLevels.isErrorEnabled();
        this.fatalEnabled = logLevels.isFatalEnabled();
    }

    /**
     * Holds a separate current tag for each thread, shared by every writer used on that thread.
     */
    private static ThreadLocal tagHolder = new ThreadLocal();

    public static String getCurrentTag() {
        String tagObj = (String) tagHolder.get();
        // A thread that never set a tag, or set null, gets an empty string.
        return tagObj == null ? "" : tagObj;
    }

    public static void setCurrentTag(String tag) {
        tagHolder.set(tag);
    }

    public void debug(Object message) {
        if (debugEnabled) {
            emit("DEBUG", message);
        }
    }

    public void debug(String format, Object arg) {
        if (debugEnabled) {
            emitFormatted("DEBUG", format, new Object[] { arg });
        }
    }

    public void debug(String format, Object arg1, Object arg2) {
        if (debugEnabled) {
            emitFormatted("DEBUG", format, new Object[] { arg1, arg2 });
        }
    }

    /**
     * A single argument, even a String, binds to this Object overload rather than the varargs one
     * and is written literally, not as a format.
     */
    public void info(Object message) {
        if (infoEnabled) {
            emit("INFO", message);
        }
    }

    public void info(String format, Object... args) {
        if (infoEnabled) {
            emitFormatted("INFO", format, args);
        }
    }

    public void info(String format, Object arg) {
        if (infoEnabled) {
            emitFormatted("INFO", format, new Object[] { arg });
        }
    }

    public void info(String format, Object arg1, Object arg2) {
        if (infoEnabled) {
            emitFormatted("INFO", format, new Object[] { arg1, arg2 });
        }
    }

    public void info(String format, Object arg1, Object arg2, Object arg3) {
        if (infoEnabled) {
            emitFormatted("INFO", format, new Object[] { arg1, arg2, arg3 });
        }
    }

    public void warn(Object message) {
        if (warnEnabled) {
            emit("WARN", message);
        }
    }

    public void warn(Object message, Exception exception) {
        if (warnEnabled) {
            emitWithThrowable("WARN", message, exception);
        }
    }

    public void warn(String format, Object... args) {
        if (warnEnabled) {
            emitFormatted("WARN", format, args);
        }
    }

    public void warn(String format, Object arg) {
        if (warnEnabled) {
            emitFormatted("WARN", format, new Object[] { arg });
        }
    }

    public void warn(String format, Object arg1, Object arg2) {
        if (warnEnabled) {
            emitFormatted("WARN", format, new Object[] { arg1, arg2 });
        }
    }

    public void error(Object message) {
        if (errorEnabled) {
            emit("ERROR", message);
            // Also passed to the platform event logger's warn with an empty third argument; a null
            // message throws earlier, in emit.
            getErrorReporter().warn(tag, message.toString(), "");
        }
    }

    public void error(Object message, Throwable throwable) {
        if (errorEnabled) {
            emitWithThrowable("ERROR", message, throwable);
            getErrorReporter().warn(tag, message.toString(), throwable);
        }
    }

    private void emit(String level, Object message) {
        // Only the message's toString reaches the sink, with no arguments.
        sink.write(tag, getCurrentTag(), level, message.toString());
    }

    private void emitWithThrowable(String level, Object message, Throwable throwable) {
        // Joins the message, a " -- " separator and the exception text with its stack trace into
        // one message body.
        String formatted = StringHelper.concat(message.toString(), " -- ", Logger.formatException(throwable));
        sink.write(tag, getCurrentTag(), level, formatted);
    }

    private void emitFormatted(String level, String format, Object... args) {
        // Formatting is left to the sink, which gets the format and args separately.
        sink.write(tag, getCurrentTag(), level, format, args);
    }

    private ILogger getErrorReporter() {
        return PlatformSpecific.getInstance().getEventLogger();
    }
}
