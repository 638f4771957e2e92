/*
 * Checks FoundationApplication under Robolectric: activity starts are blocked outside a ten-second
 * window after a reset, a main-loop wrapper survives exceptions that a registered handler accepts,
 * services resolve through the application, and an idle task queue starts at once. Time moves
 * through the main looper's shadow, and each test ends the app process.
 */
package com.zenrolio.foundation.android2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenrolio.foundation.android.IdleServiceFactory;
import com.zenrolio.foundation.android.PreferenceStorage;
import com.zenrolio.foundation.android.TaskFactory;
import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.tasks.IdleAsyncTaskQueue;
import com.zenrolio.period.AppProcess;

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
        // Sixty seconds in, with no reset, the start is expected to be dropped.
        advance(Duration.ofSeconds(60));

        app.startActivity(intent);
        assertNull(shadow.getNextStartedActivity());

        UnwantedStartActivityDetector.getInstance().resetBlockWindow();
        // Nine seconds after resetBlockWindow is still inside the window, so the start goes
        // through.
        advance(Duration.ofSeconds(9));
        app.startActivity(intent);
        assertNotNull(shadow.getNextStartedActivity());

        // Eleven seconds after the reset the window has closed, and startActivities is blocked
        // just as startActivity is.
        advance(Duration.ofSeconds(2));
        app.startActivities(new Intent[] {intent});
        assertNull(shadow.getNextStartedActivity());
    }

    /**
     * The application posts a wrapper that keeps looping the main looper past handled exceptions.
     * The test runs it on a looper thread of its own (AppProcess.runMainLoopWrapperOnOwnThread).
     */
    @Test
    public void handledExceptionsKeepTheLooperRunningAndOthersAreRethrown() throws Exception {
        FoundationApplication app = (FoundationApplication) RuntimeEnvironment.getApplication();
        app.registerExceptionHandler(new UnhandledExceptionHandler() {
            @Override
            public boolean handleException(Throwable e) {
                // Accepts only IllegalStateException; any other throwable counts as unhandled.
                return e instanceof IllegalStateException;
            }
        });
        final List<String> ran = new ArrayList<String>();
        // The first runnable's handled exception must not stop the loop, so the second one still
        // runs; its UnsupportedOperationException is not accepted and comes back as the escaped
        // throwable.
        Throwable escaped = AppProcess.runMainLoopWrapperOnOwnThread(
                () -> {
                    throw new IllegalStateException("handled");
                },
                () -> {
                    ran.add("after the handled exception");
                    throw new UnsupportedOperationException("unhandled");
                });

        assertEquals(Arrays.asList("after the handled exception"), ran);
        assertTrue(escaped instanceof UnsupportedOperationException);
    }

    @Test
    public void thePlatformsServicesResolveThroughTheApplication() {
        FoundationApplication app = (FoundationApplication) RuntimeEnvironment.getApplication();

        assertTrue(app.resolve(KeyValueStore.class) instanceof PreferenceStorage);
    }

    @Test
    public void theIdleTaskQueueStartsOnAStarterThatRunsItAtOnce() {
        final List<Boolean> morePending = new ArrayList<Boolean>();
        // The starter calls runNext at once and records its result; the test expects exactly one
        // call, returning false. The starter then returns an empty action.
        new IdleAsyncTaskQueue(new TaskFactory(new IdleServiceFactory()), task -> {
            morePending.add(task.runNext());
            return () -> { };
        });

        assertEquals(Arrays.asList(false), morePending);
    }

    private static void advance(Duration duration) {
        // idleFor runs the main-looper tasks due within the duration and moves the looper clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
