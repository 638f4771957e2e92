/*
 * Callbacks for recording ad usage: request timing, per-unit load, expand and soft-timeout events,
 * missed cycles, errors, and ads initialization start and end.
 */
package com.zenrolio.foundation.advertising.mediation;

public interface IAdUsageLogger {

    void logAdRequestTime();

    void logAdLoaded(String name);

    void logAdUnitConfigured(String name);

    void logAdExpanded(String name);

    void logError(String tag, Throwable throwable);

    void logStartInitializeAds();

    void logEndInitializeAds();

    void logAdSoftTimeout(String name);

    void logAdMissedCycle();
}
