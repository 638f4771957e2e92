/*
 * Logs crashes whose stack traces touch the listed ad and analytics packages, in two ways. Loading
 * the class installs a default uncaught handler. For threads other than the one that loaded the
 * class, it logs matching exceptions and swallows them; it passes every other exception to the
 * previous default handler. setUsageLogger also registers an application exception handler, once,
 * that logs matching exceptions and reports them as handled. Both paths log to the usage logger
 * set last, and log nothing while it is null.
 */
package com.zenrolio.foundation.ads.crash;

import com.zenrolio.foundation.advertising.mediation.IAdUsageLogger;
import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.android2.UnhandledExceptionHandler;

/**
 * Logs exceptions thrown from known advertising and analytics packages.
 */
public class AdCrashHandler {

    /**
     * Replaced on every setUsageLogger call; both handlers read the latest value when they log.
     */
    private static IAdUsageLogger usageLogger;
    /**
     * Keeps the application handler from being registered twice; later calls only swap the logger.
     */
    private static boolean registered;

    static {
        // Runs when the class is first loaded, so the thread that loads it becomes the main thread
        // for UncaughtHandler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }

    /**
     * Matching is by class-name prefix, so "com.google.android.gms" already covers the entries
     * beneath it. Example: a frame in com.mopub.mobileads matches "com.mopub".
     */
    private static boolean isAdException(Throwable t) {
        return isCausedBy(t, "com.adsdk.sdk")
                || isCausedBy(t, "com.mobfox.adapter")
                || isCausedBy(t, "com.amazon.device.ads")
                || isCausedBy(t, "com.att.ads")
                || isCausedBy(t, "buzzcity.android.sdk")
                || isCausedBy(t, "com.google.ads")
                || isCausedBy(t, "com.google.android.gms")
                || isCausedBy(t, "com.google.android.gms.ads")
                || isCausedBy(t, "com.mopub")
                || isCausedBy(t, "com.millennialmedia")
                || isCausedBy(t, "com.inmobi")
                || isCausedBy(t, "com.google.analytics.tracking")
                || isCausedBy(t, "com.google.android.gms.analytics")
                || isCausedBy(t, "com.flurry")
                || isCausedBy(t, "com.adtech.mobilesdk")
                || isCausedBy(t, "com.directtap")
                || isCausedBy(t, "com.nexage.android")
                || isCausedBy(t, "com.syrodex")
                || isCausedBy(t, "com.facebook.ads")
                || isCausedBy(t, "com.admarvel")
                || isCausedBy(t, "com.jirbo")
                || isCausedBy(t, "com.mologiq")
                || isCausedBy(t, "com.smaato")
                || isCausedBy(t, "com.ironsource")
                || isCausedBy(t, "com.zenrolio.foundation.advertising");
    }

    /**
     * Checks every frame of t, then recurses down the cause chain, and returns false only when no
     * frame in the whole chain matches. Example: a wrapper thrown from app code whose cause was
     * thrown inside com.flurry still matches through the cause.
     */
    private static boolean isCausedBy(Throwable t, String packageName) {
        for (StackTraceElement el : t.getStackTrace()) {
            if (el.getClassName().startsWith(packageName)) {
                return true;
            }
        }

        Throwable cause = t.getCause();
        return cause != null && isCausedBy(cause, packageName);
    }

    private static boolean isIgnored(Throwable t) {
        return false;
    }

    public static void setUsageLogger(IAdUsageLogger usageLogger) {
        AdCrashHandler.usageLogger = usageLogger;
        if (!registered) {
            FoundationApplication app = FoundationApplication.getInstance();
            app.registerExceptionHandler(new UnhandledExceptionHandler() {
                @Override
                public boolean handleException(Throwable t) {
                    // Returns true after logging an ad exception, and false for any other
                    // exception.
                    if (!isIgnored(t)) {
                        if (AdCrashHandler.isAdException(t)) {
                            logException("MainThreadException", t);
                        }
                        else {
                            return false;
                        }
                    }
                    return true;
                }
            });
            registered = true;
        }
    }

    private static void logException(String type, Throwable t) {
        if (usageLogger != null) {
            usageLogger.logError(type, t);
        }
    }

    private static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Thread mainThread;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        public UncaughtHandler() {
            mainThread = Thread.currentThread();
            // The constructor runs as the argument of setDefaultUncaughtExceptionHandler, before
            // that call. It therefore captures the handler that was installed before this one.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable t) {
            // Ad exceptions on other threads are logged and dropped; any other exception reaches
            // the previous handler.
            if (thread != mainThread && isAdException(t)) {
                if (!isIgnored(t)) {
                    logException("UncaughtExceptionHandler", t);
                }
            }
            else {
                defaultHandler.uncaughtException(thread, t);
            }
        }
    }
}
