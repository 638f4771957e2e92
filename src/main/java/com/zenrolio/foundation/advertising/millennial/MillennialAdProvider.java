/*
 * Registers Millennial support with the ad framework in three steps. It adds a context initializer
 * for the SDK, the factory that builds ad units from Millennial banner configurations, and the
 * view class used for those configurations. None of these registrations exist until register has
 * been called.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.view.ContextInitializer;
import com.millennialmedia.internal.Handshake;
import com.millennialmedia.internal.utils.EnvironmentUtils;

import java.lang.reflect.Field;

/***
 * This class can be used to register Millennial Ad provider
 */
public final class MillennialAdProvider {

    /**
     * Writes a static field by reflection, passing null as the target because the field is static.
     * Any failure, such as a missing field or a wrong value type, is swallowed and reported as
     * false.
     */
    private static boolean setStaticFieldValue(Class type, String fieldName, Object value) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void register() {
        // millennial
        AdMediatorView.registerInitializer(new ContextInitializer() {
            @Override
            public void initialize(Context context) {
                // The SDK handshake starts only when the application context was stored. A failed
                // reflective write therefore skips the handshake rather than running it without a
                // context.
                if (setStaticFieldValue(EnvironmentUtils.class, "applicationContext", context.getApplicationContext())) {
                    Handshake.initialize();
                }
            }
        });

        AdUnitConfiguration.registerProvider(MillennialBannerAdUnitConfiguration.class, MillennialAdUnitFactory.class);
        AdMediatorView.registerAdViewMapping(MillennialBannerAdUnitConfiguration.class, MillennialAdWrapper.class);
    }

}
