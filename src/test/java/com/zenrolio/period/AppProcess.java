package com.zenrolio.period;

import com.zenrolio.foundation.platform.PlatformSpecific;

import java.lang.reflect.Field;

/**
 * Robolectric builds a new application for each test in a reused sandbox, where a real device
 * would start a new process. Ending the "process" clears the platform that the application
 * installs once per process.
 */
public final class AppProcess {
    private AppProcess() {
    }

    public static void end() throws Exception {
        Field instance = PlatformSpecific.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
