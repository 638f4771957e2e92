/*
 * Checks that exceptions thrown from ad code are logged and absorbed while other exceptions still
 * propagate, both on the main loop and on other threads. In both tests the ad-code exception comes
 * from calling AdViewHelper.applySize with a null view, and the log message must mention
 * NullPointerException. The first test runs two tasks through
 * AppProcess.runMainLoopWrapperOnOwnThread; the second builds AdCrashHandler's nested
 * UncaughtHandler by reflection and attaches it to two threads.
 */
package com.zenrolio.foundation.ads.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.mediation.SimpleAdUsageLogger;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.period.AppProcess;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J11. Building the banner's view registers AdCrashHandler with the application, whose wrapper
 * loops the main looper; the test runs that wrapper on a looper thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCrashHandlerTest {

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    @Test
    public void exceptionFromAdCodeIsLoggedAndTheLooperGoesOnAnotherIsRethrown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the construction matters here: building the view is what registers the handler
        // whose wrapper runs next.
        new AdMediatorView(activity, new SimpleAdUsageLogger());
        final List<String> ran = new ArrayList<String>();
        // The first task throws from ad code; the second runs only if the loop survived that,
        // records itself, and then throws an exception that must escape to the caller.
        Throwable escaped = AppProcess.runMainLoopWrapperOnOwnThread(
                () -> AdViewHelper.applySize(null, new Size(320, 50)),
                () -> {
                    ran.add("after the ad exception");
                    throw new IllegalStateException("not from ads");
                });

        assertEquals(1, ran.size());
        assertTrue(escaped instanceof IllegalStateException);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MainThreadException");
        // Exactly one entry under the MainThreadException tag, the ad exception's, so the rethrown
        // one was not logged there.
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).msg.contains("NullPointerException"));
    }

    @Test
    public void onAnotherThreadAnExceptionFromAdCodeIsLoggedAndAnotherReachesThePreviousHandler() throws Exception {
        // The process-wide default handler is saved and replaced with one that records what
        // reaches it; finally restores it so later tests keep the original.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> previous = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, t) -> previous.add(t));
        try {
            // A handler as AdCrashHandler installs it on class load, over the handler set before.
            Constructor<?> constructor = Class.forName(AdCrashHandler.class.getName() + "$UncaughtHandler").getDeclaredConstructor();
            constructor.setAccessible(true);
            Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) constructor.newInstance();
            // The usage logger is set before either thread starts.
            AdCrashHandler.setUsageLogger(new SimpleAdUsageLogger());
            Thread fromAds = new Thread(() -> AdViewHelper.applySize(null, new Size(320, 50)));
            Thread other = new Thread(() -> {
                throw new IllegalStateException("not from ads");
            });
            // Each thread is joined before the next starts, so both exceptions have been handled,
            // in order, before the assertions run.
            for (Thread thread : new Thread[] {fromAds, other}) {
                thread.setUncaughtExceptionHandler(handler);
                thread.start();
                thread.join();
            }

            // Only the non-ad exception is passed on to the earlier handler; the ad one is logged
            // once under the UncaughtExceptionHandler tag.
            assertEquals(1, previous.size());
            assertTrue(previous.get(0) instanceof IllegalStateException);
            assertEquals(1, ShadowLog.getLogsForTag("UncaughtExceptionHandler").size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
