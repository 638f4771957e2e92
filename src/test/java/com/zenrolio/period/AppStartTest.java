/*
 * Robolectric tests of app start: the application, platform clock and store product id the app
 * sets up, then the launcher activity's start page and its fullscreen window flag. Before each
 * test the nested main loop is marked as installed, so building the activity returns to the test.
 * After each test the per-process state is cleared, so the next test's new application starts as a
 * fresh process would.
 */
package com.zenrolio.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.webapp.launcher.LauncherActivity;
import com.zenrolio.foundation.android.market.google.GooglePlayStoreInfo;
import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.platform.PlatformSpecific;
import com.zenrolio.foundation.time.SystemClock2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Gives the Fullscreen preference, as config.xml would. */
    public static class FullscreenLauncherActivity extends LauncherActivity {
        @Override
        protected void loadConfig() {
            super.loadConfig();
            // Set after super.loadConfig, so this value replaces any Fullscreen value the config
            // gave.
            preferences.set("Fullscreen", true);
        }
    }

    @Before
    public void keepTheMainLoopFlat() throws Exception {
        AppProcess.withoutNestedMainLoop();
    }

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }

    @Test
    public void appStartsAndLauncherLoadsTheStartPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PeriodApplication);
        assertSame(app, FoundationApplication.getInstance());
        // The platform must be the one the app installed at start, so its clock is the shared
        // SystemClock2 instance.
        assertSame(SystemClock2.instance, ((PlatformSpecific) PlatformSpecific.getInstance()).getClock());
        assertEquals("com.zenrolio.period", new GooglePlayStoreInfo().getProductId());

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        // Masking keeps only the fullscreen bit: 0 means it is off without the preference,
        // whatever other window flags are set.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void fullscreenPreferenceSetsTheWindowFlag() {
        LauncherActivity activity = Robolectric.buildActivity(FullscreenLauncherActivity.class).setup().get();

        // With the preference the masked value equals the flag itself, so only that bit is
        // checked.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Depth-first search in child order: returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
