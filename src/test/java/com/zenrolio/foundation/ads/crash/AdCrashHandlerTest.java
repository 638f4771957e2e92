package com.zenrolio.foundation.ads.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.mediation.SimpleAdUsageLogger;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.period.AppProcess;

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
        new AdMediatorView(activity, new SimpleAdUsageLogger());
        final List<String> ran = new ArrayList<String>();
        Throwable escaped = AppProcess.runMainLoopWrapperOnOwnThread(
                () -> AdViewHelper.applySize(null, new Size(320, 50)),
                () -> {
                    ran.add("after the ad exception");
                    throw new IllegalStateException("not from ads");
                });

        assertEquals(1, ran.size());
        assertTrue(escaped instanceof IllegalStateException);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MainThreadException");
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).msg.contains("NullPointerException"));
    }
}
