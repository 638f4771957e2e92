/*
 * Records each per-unit event as a named event with a single UnitId parameter. It also measures
 * how long the first ad took to load after it was requested. That load time is logged once per
 * instance, keyed by a bucketed locale and valued by a bucketed duration. For the measurement to
 * mean anything, logAdRequestTime has to be called before the first logAdLoaded.
 */
package com.zenrolio.foundation.advertising.mediation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SimpleAdUsageLogger extends BaseAdUsageLogger {

    private static final String AdLoadTime = "AdLoadTime";

    /**
     * Latches to true after the first AdLoadTime event. From then on, request times stop updating
     * and no further timing events are sent.
     */
    private boolean firstAdLoadedEventLogged;
    private long adRequestedTime;

    @Override
    protected void logAdUnitEvent(String eventName, String adUnitName) {

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("UnitId", adUnitName);

        getUsageLogger().logEvent(eventName, eventParams);
    }

    @Override
    public void logAdLoaded(String name) {
        super.logAdLoaded(name);

        if (!firstAdLoadedEventLogged) {
            firstAdLoadedEventLogged = true;

            // If logAdRequestTime was never called, adRequestedTime is still 0. The difference is
            // then the whole current epoch time, which lands in the >10s bucket.
            long adLoadTime = System.currentTimeMillis() - adRequestedTime;

            Map<String, String> timings = new HashMap<String, String>();
            timings.put(formatLocale(Locale.getDefault().toString()), formatTime(adLoadTime));
            getUsageLogger().logEvent(AdLoadTime, timings);
        }
    }

    @Override
    public void logAdRequestTime() {
        // Each request before the first load overwrites the start time, so the measured time runs
        // from the latest request, not the earliest.
        if (!firstAdLoadedEventLogged) {
            adRequestedTime = System.currentTimeMillis();
        }
    }

    private static String formatLocale(String locale) {
        if (locale == null) {
            return "Other";
        }

        // Full locales are checked first and case is ignored, so en_US maps to en_us instead of
        // falling through to the plain en prefix.
        String[] fullLocales = new String[]{"en_us", "en_gb", "es_us"};
        for (String fullLocale : fullLocales) {
            if (locale.equalsIgnoreCase(fullLocale)) {
                return fullLocale;
            }
        }

        // The prefix match is case sensitive. For example, pt_BR gives pt and en_AU gives en,
        // while zh_CN matches nothing and becomes Other.
        String[] shortLocales = new String[]{"en", "es", "pt", "ru", "de", "fr", "it", "ja", "ko"};
        for (String shortLocale : shortLocales) {
            if (locale.startsWith(shortLocale)) {
                return shortLocale;
            }
        }

        return "Other";
    }

    /**
     * Each bucket includes its lower bound: 499 gives <500ms, 500 gives 500-1000ms, 1500 gives
     * 1-2s and 7000 gives 6-8s. A negative difference also lands in <500ms.
     */
    private static String formatTime(long milliseconds) {
        if (milliseconds < 500) {
            return "<500ms";
        }
        if (milliseconds < 1000) {
            return "500-1000ms";
        }
        if (milliseconds < 2000) {
            return "1-2s";
        }
        if (milliseconds < 3000) {
            return "2-3s";
        }
        if (milliseconds < 4000) {
            return "3-4s";
        }
        if (milliseconds < 5000) {
            return "4-5s";
        }
        if (milliseconds < 6000) {
            return "5-6s";
        }
        if (milliseconds < 8000) {
            return "6-8s";
        }
        if (milliseconds < 10000) {
            return "8-10s";
        }
        return ">10s";
    }
}
