package com.zenrolio.foundation.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.zenrolio.period.AppProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FoundationApplicationTest {

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    @Test
    public void startsThroughTheApplicationPassOnlyWithinTenSecondsOfAReset() {
        FoundationApplication app = (FoundationApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        advance(Duration.ofSeconds(60));

        app.startActivity(intent);
        assertNull(shadow.getNextStartedActivity());

        UnwantedStartActivityDetector.getInstance().resetBlockWindow();
        advance(Duration.ofSeconds(9));
        app.startActivity(intent);
        assertNotNull(shadow.getNextStartedActivity());

        advance(Duration.ofSeconds(2));
        app.startActivities(new Intent[] {intent});
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * The application posts a wrapper that keeps looping the main looper past handled exceptions.
     * Robolectric turns any exception that leaves a nested loop of its main looper into a crash of
     * the test, so the posted wrapper is taken from the main queue and run on a looper thread of
     * the test's, where Looper.loop behaves as on a device.
     */
    @Test
    public void handledExceptionsKeepTheLooperRunningAndOthersAreRethrown() throws Exception {
        FoundationApplication app = (FoundationApplication) RuntimeEnvironment.getApplication();
        app.registerExceptionHandler(new UnhandledExceptionHandler() {
            @Override
            public boolean handleException(Throwable e) {
                return e instanceof IllegalStateException;
            }
        });
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        final Runnable wrapper = ((Message) head.get(Looper.getMainLooper().getQueue())).getCallback();
        new Handler(Looper.getMainLooper()).removeCallbacks(wrapper);

        final List<String> ran = new ArrayList<String>();
        final Throwable[] escaped = new Throwable[1];
        Thread looperThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Handler handler = new Handler(Looper.myLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new IllegalStateException("handled");
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ran.add("after the handled exception");
                        throw new UnsupportedOperationException("unhandled");
                    }
                });
                try {
                    wrapper.run();
                } catch (Throwable e) {
                    escaped[0] = e;
                }
            }
        });
        looperThread.start();
        looperThread.join(10000);

        assertEquals(Arrays.asList("after the handled exception"), ran);
        assertTrue(escaped[0] instanceof UnsupportedOperationException);
    }

    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
