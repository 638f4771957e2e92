/*
 * Maps ad lifecycle calls onto a platform event logger. Per-unit events go through the abstract
 * logAdUnitEvent, so a subclass decides how an event name and a unit name are recorded. Errors and
 * the ads-initialization timing go straight to the logger. Subclasses must also supply
 * logAdRequestTime, which is not implemented here.
 */
package com.zenrolio.foundation.advertising.mediation;

import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.platform.PlatformSpecific;

public abstract class BaseAdUsageLogger implements IAdUsageLogger {

    private static final String AdExpanded = "AdExpanded";
    private static final String AdLoaded = "AdLoaded";
    private static final String AdConfigured = "AdConfigured";
    private static final String AdSoftTimeout = "AdSoftTimeout";
    private static final String AdMissedCycle = "AdMissedCycle";
    private static final String InitializeAds = "InitializeAds";
    private static final String PrepareGoldBoxDeal = "PrepareGoldBoxDeal";

    @Override
    public void logAdLoaded(String name) {
        logAdUnitEvent(AdLoaded, name);
    }

    @Override
    public void logAdUnitConfigured(String name) {
    }

    @Override
    public void logAdExpanded(String name) {
        logAdUnitEvent(AdExpanded, name);
    }

    @Override
    public void logError(String tag, Throwable throwable) {
        getUsageLogger().warn(tag, throwable);
    }

    @Override
    public void logStartInitializeAds() {
        // Start and end use the same InitializeAds key, which pairs them as one timed event.
        getUsageLogger().startTimedEvent(InitializeAds);
    }

    @Override
    public void logEndInitializeAds() {
        getUsageLogger().endTimedEvent(InitializeAds);
    }

    @Override
    public void logAdSoftTimeout(String name) {
        logAdUnitEvent(AdSoftTimeout, name);
    }

    @Override
    public void logAdMissedCycle() {
        // A missed cycle has no ad unit, so an empty string is sent as the unit name.
        logAdUnitEvent(AdMissedCycle, "");
    }

    protected abstract void logAdUnitEvent(String eventName, String adUnitName);

    /**
     * The logger is looked up from the platform singleton on each call rather than cached. The
     * method is protected so subclasses can supply another logger.
     */
    protected ILogger getUsageLogger() {
        return PlatformSpecific.getInstance().getEventLogger();
    }
}
