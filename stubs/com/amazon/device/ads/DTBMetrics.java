// Stand-in for Amazon DTB's metrics: timers and counters of one load. The submitter only logs
// them; the stand-in has no instrumentation server. Not the real SDK.
package com.amazon.device.ads;

import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

class DTBMetrics {
    private final Map<DtbMetric, Long> started = new EnumMap<>(DtbMetric.class);
    private final Map<DtbMetric, Long> values = new EnumMap<>(DtbMetric.class);
    private String instPxlUrl;

    synchronized void startTimer(DtbMetric metric) {
        started.put(metric, SystemClock.elapsedRealtime());
    }

    synchronized void stopTimer(DtbMetric metric) {
        Long start = started.remove(metric);
        if (start != null) {
            values.put(metric, SystemClock.elapsedRealtime() - start);
        }
    }

    synchronized boolean isStarted(DtbMetric metric) {
        return started.containsKey(metric);
    }

    synchronized void incrementMetric(DtbMetric metric) {
        values.merge(metric, 1L, Long::sum);
    }

    void setInstPxlUrl(String url) {
        instPxlUrl = url;
    }

    @Override
    public synchronized String toString() {
        return values + (instPxlUrl == null ? "" : " for " + instPxlUrl);
    }

    enum Submitter {
        INSTANCE;

        private final MobileAdsLogger logger = new MobileAdsLoggerFactory().createMobileAdsLogger("DTBMetrics");

        void submitMetrics(DTBMetrics metrics) {
            logger.d("Metrics: " + metrics);
        }
    }
}
