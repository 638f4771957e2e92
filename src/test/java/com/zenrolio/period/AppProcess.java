package com.zenrolio.period;

import com.zenrolio.foundation.ads.crash.AdCrashHandler;
import com.zenrolio.foundation.advertising.settings.BaseAdSettingsDownloader;
import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.platform.PlatformSpecific;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/**
 * Robolectric builds a new application for each test in a reused sandbox, where a real device
 * would start a new process. Ending the "process" clears what the app keeps once per process: the
 * platform, the crash handler's registration and the time of the last settings download.
 */
public final class AppProcess {
    private AppProcess() {
    }

    public static void end() throws Exception {
        Field instance = PlatformSpecific.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field registered = AdCrashHandler.class.getDeclaredField("registered");
        registered.setAccessible(true);
        // registered is a primitive boolean, so it is reset with false; null would make set throw.
        registered.set(null, false);
        Field lastDownload = BaseAdSettingsDownloader.class.getDeclaredField("lastDownloadTime");
        lastDownload.setAccessible(true);
        lastDownload.set(null, null);
    }

    /**
     * The application keeps the main looper alive past handled exceptions with a nested
     * Looper.loop. Robolectric's paused main looper runs such a loop on the test's clock and never
     * returns to the test, so tests that build the ad banner mark that loop as installed.
     * AdCrashHandlerTest runs it on a looper thread of its own.
     */
    public static void withoutNestedMainLoop() throws Exception {
        // This sets the flag on the current application, so it only holds for that instance. Call
        // it after Robolectric has built the application and before the activity is built.
        Field installed = FoundationApplication.class.getDeclaredField("exceptionHandlerRegistered");
        installed.setAccessible(true);
        installed.set(FoundationApplication.getInstance(), true);
    }

    /**
     * Takes the wrapper that FoundationApplication.registerExceptionHandler put at the front of the
     * main queue and runs it on a looper thread of its own, with the given messages queued, and
     * returns what escaped it. Robolectric turns an exception leaving a nested loop of its main
     * looper into a crash of the test; on a looper thread of the test's, Looper.loop behaves as on
     * a device.
     */
    public static Throwable runMainLoopWrapperOnOwnThread(final Runnable... messages) throws Exception {
        // mMessages is the head of the main queue. This relies on the wrapper still being the
        // first message there and not yet run. An empty queue gives a null head and a
        // NullPointerException.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        final Runnable wrapper = ((Message) head.get(Looper.getMainLooper().getQueue())).getCallback();
        // The wrapper is taken off the main queue so the paused main looper cannot run it a second
        // time.
        new Handler(Looper.getMainLooper()).removeCallbacks(wrapper);

        // An array because the lambda can only capture effectively final locals. It is written on
        // the looper thread and read after join.
        final Throwable[] escaped = new Throwable[1];
        Thread looperThread = new Thread(() -> {
            Looper.prepare();
            Handler handler = new Handler(Looper.myLooper());
            for (Runnable message : messages) {
                // The messages are queued before the wrapper runs, so the loop inside it handles
                // them in the order given.
                handler.post(message);
            }
            try {
                wrapper.run();
            } catch (Throwable e) {
                escaped[0] = e;
            }
        });
        looperThread.start();
        // This waits 10 s at most. Null is returned both when nothing escaped and when the loop is
        // still running after the wait.
        looperThread.join(10000);
        return escaped[0];
    }
}
