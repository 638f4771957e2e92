/*
 * Runs a waterfall over an ordered list of ad units. prepareNextAd starts from the first unit and
 * requests one at a time. It skips units that are still busy, units filtered out by showRate, and
 * startup units once any unit has been requested, and it moves on when a request fails or its soft
 * timeout passes. When a unit at or before the search cursor reports an ad, adReady fires.
 * showPreparedAd then shows one waiting ad, hides the rest, and raises adDisplayed through the
 * execution context. Shared state is adState, the cursor currentAd, and adRequestSequenceId; every
 * search step bumps adRequestSequenceId so that stale timeout actions do nothing.
 */
package com.zenrolio.foundation.advertising.mediation;

import delegates.Action;
import delegates.Event;
import events.EventArgs;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.advertising.provider.SimpleAdUnitListener;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.core.observers.ItemObserver;
import com.google.j2objc.annotations.Weak;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AdUnitMediator implements IAdUnitMediator {
    public static final int MINIMUM_AD_DISPLAY_SECONDS = 20;
    /**
     * The share of the display time that getMinimumDisplayTime keeps.
     */
    private static final float MINIMUM_AD_DISPLAY_TIME_FACTOR = 0.666F;
    private static final Logger log = LoggerFactory.createLogger("AdUnitMediator");
    private final Random randomGenerator;
    private final IAdUsageLogger adUsageLogger;
    private final ArrayList adUnits;
    private final Event adReady;
    private final Event adDisplayed;
    private final ItemObserver executionContext;
    /**
     * A j2objc annotation that makes this reference weak in translated Objective-C.
     */
    @Weak
    private final IAdDiagnostics adDiagnostics;
    private AdState adState;
    /**
     * Incremented on every tryRequestNextAd step. Soft-timeout actions capture it to tell whether
     * the search has moved on.
     */
    private int adRequestSequenceId;
    /**
     * The sequence id at the moment showPreparedAd displayed an ad. handleFailedToReceiveAd
     * compares it for equality with the current id.
     */
    private int adDisplayingRequestSequenceId;
    /**
     * Index into adUnits of the unit last tried, where -1 means before the first. tryRequestNextAd
     * increments it before use.
     */
    private int currentAd;
    private boolean adRequestsDisabled;
    private boolean paused;
    /**
     * This class only ever sets this field, never clears it. Pause and resume are forwarded only
     * to this unit.
     */
    private IAdUnitLogic currentRequestingUnit;

    public AdUnitMediator(IAdUsageLogger adUsageLogger, ItemObserver executionContext, IAdDiagnostics adDiagnostics) {
        this.executionContext = executionContext;
        this.adDiagnostics = adDiagnostics;
        this.adUnits = new ArrayList();
        this.adUsageLogger = adUsageLogger;
        // Used only for showRate draws.
        this.randomGenerator = new Random(System.currentTimeMillis());
        this.adReady = new Event();
        this.adDisplayed = new Event();
        this.adState = AdState.Idle;
        this.currentAd = -1;
    }

    public void add(final IAdUnitLogic adUnitLogic) {
        // Routes this unit's callbacks into the handlers below, with the unit captured so each
        // handler knows which unit reported.
        SimpleAdUnitListener mediatorListener = new SimpleAdUnitListener() {
            @Override
            public void onUpdateMediatedProviderStatus(Class mediatedAdType, String providerName, String caption) {
                AdUnitMediator.this.handleUpdateMediatedProviderStatus(adUnitLogic, providerName, mediatedAdType, caption);
            }

            @Override
            public void onReceivedAd() {
                AdUnitMediator.this.handleReceivedAd(adUnitLogic);
            }

            @Override
            public void onFailedToReceiveAd(String error) {
                AdUnitMediator.this.handleFailedToReceiveAd(adUnitLogic, error);
            }

            @Override
            public void onAdExpanded() {
                AdUnitMediator.this.handleAdExpanded(adUnitLogic);
            }

            @Override
            public void onAdCollapsed() {
                AdUnitMediator.this.handleAdCollapsed(adUnitLogic);
            }
        };
        adUnitLogic.addListener(mediatorListener);
        // Hidden at once, so the unit stays off screen until showPreparedAd picks it.
        adUnitLogic.hideAd(false);
        this.adUsageLogger.logAdUnitConfigured(adUnitLogic.getAdUnitId());
        this.adUnits.add(adUnitLogic);
        // Continues a search that had already run past the end of the list. For example, with two
        // units the cursor is 2 after exhaustion; adding a third makes size 3, 2 >= 2 holds, the
        // cursor becomes 1, and the next step requests index 2. This check does not look at
        // adState.
        if (this.currentAd >= this.adUnits.size() - 1) {
            this.currentAd = this.adUnits.size() - 2;
            this.tryRequestNextAd();
        }

    }

    public Event getAdReady() {
        return this.adReady;
    }

    public Event getAdDisplayed() {
        return this.adDisplayed;
    }

    public void prepareNextAd() {
        this.adDiagnostics.beginPreparingAd();
        if (this.adUnits.isEmpty()) {
            this.logSearchStatus(null, "No ad units are configured.");
        } else if (this.adRequestsDisabled) {
            this.logSearchStatus(null, "Skipping ad request because ads are disabled (probably displaying an ad right now).");
        } else {
            // Still Searching at the start of a new cycle means the last search never produced an
            // ad.
            if (this.adState == AdState.Searching) {
                this.adUsageLogger.logAdMissedCycle();
            }

            // Reset to Idle even after Displaying, which lets showPreparedAd show again and lets
            // handleReceivedAd fire adReady.
            this.adState = AdState.Idle;
            Iterator iterator = this.adUnits.iterator();

            while (iterator.hasNext()) {
                IAdUnitLogic logic = (IAdUnitLogic) iterator.next();
                // The first unit in list order that already holds an ad ends the search. adReady
                // fires 50 ms later through the execution context, and the state stays Idle.
                if (logic.hasPendingAd()) {
                    this.logSearchStatus(logic.getSettingsName(), "Found ad already prepared.");
                    this.executionContext.dispatchDelayed(new Action() {
                        public void invoke() {
                            AdUnitMediator.this.adReady.invoke(AdUnitMediator.this, EventArgs.EMPTY);
                        }
                    }, 50);
                    return;
                }
            }

            log.info("Beginning search for next ad.");
            // With the cursor at -1, the first step starts at index 0.
            this.currentAd = -1;
            this.adState = AdState.Searching;
            this.tryRequestNextAd();
        }
    }

    public void showPreparedAd() {
        IAdUnitLogic adUnitLogicToDisplay = null;
        // A waiting unit with showDuringStartup false wins at once; otherwise the last waiting
        // startup unit is kept. For example, with A (startup, waiting) and B (not startup,
        // waiting), B wins. With A and C both startup and waiting, C wins.
        if (!this.paused) {
            Iterator iterator = this.adUnits.iterator();

            IAdUnitLogic logic;
            while (iterator.hasNext()) {
                logic = (IAdUnitLogic) iterator.next();
                if (logic.hasPendingAd()) {
                    if (!logic.showDuringStartup()) {
                        adUnitLogicToDisplay = logic;
                        break;
                    }

                    adUnitLogicToDisplay = logic;
                }
            }

            if (adUnitLogicToDisplay != null) {
                iterator = this.adUnits.iterator();

                while (iterator.hasNext()) {
                    logic = (IAdUnitLogic) iterator.next();
                    // The chosen unit is shown only if nothing is Displaying yet. Every other
                    // unit, and the chosen one when already Displaying, is hidden.
                    if (this.adState != AdState.Displaying && logic == adUnitLogicToDisplay) {
                        this.showAdUnitLogic(logic);
                        this.adState = AdState.Displaying;
                        this.adDisplayingRequestSequenceId = this.adRequestSequenceId;
                    } else {
                        logic.hideAd(false);
                    }
                }
            }
        } else {
            // While paused, nothing is shown and the requesting unit is paused again.
            if (this.currentRequestingUnit != null) {
                this.currentRequestingUnit.pause();
            }

            this.logSearchStatus(null, "Not showing prepared ad because we are paused");
        }

    }

    private void showAdUnitLogic(final IAdUnitLogic adUnitLogic) {
        String adUnitId = adUnitLogic.getAdUnitId();
        this.adUsageLogger.logAdLoaded(adUnitId);
        log.info("Displaying ad for %s", new Object[]{adUnitId});
        adUnitLogic.showAd();
        // The diagnostics update and adDisplayed run later through the execution context, not
        // inline. The event passes the unit as its argument.
        this.executionContext.dispatch(new Action() {
            public void invoke() {
                AdUnitMediator.this.adDiagnostics.setCurrentlyDisplayingAd(adUnitLogic.getSettingsName(), AdUnitConfiguration.getProviderName(adUnitLogic.getMediatedAdType()));
                AdUnitMediator.this.adDisplayed.invoke(AdUnitMediator.this, adUnitLogic);
            }
        });
    }

    public void hideAds(boolean visibleToLayout) {
        Iterator iterator = this.adUnits.iterator();

        while (iterator.hasNext()) {
            IAdUnitLogic adUnit = (IAdUnitLogic) iterator.next();
            adUnit.hideAd(visibleToLayout);
        }

    }

    public void destroyAds() {
        Iterator iterator = this.adUnits.iterator();

        while (iterator.hasNext()) {
            IAdUnitLogic adUnit = (IAdUnitLogic) iterator.next();
            adUnit.destroyAd();
        }

        // Only the list is emptied; the cursor, the state and currentRequestingUnit keep their
        // values.
        this.adUnits.clear();
    }

    public void pauseAds() {
        if (this.currentRequestingUnit != null) {
            this.currentRequestingUnit.pause();
        }

        this.paused = true;
    }

    public void resumeAds() {
        if (this.currentRequestingUnit != null) {
            this.currentRequestingUnit.resume();
        }

        this.paused = false;
    }

    private void logSearchStatus(String settingsName, String caption, Object... params) {
        // Formatting first makes the log and the search row show the same text.
        caption = StringHelper.format(caption, params);
        log.info(caption);
        this.adDiagnostics.setAdSearchStatus(settingsName, caption);
    }

    private void handleAdCollapsed(IAdUnitLogic adUnitLogic) {
        String adUnitId = adUnitLogic.getAdUnitId();
        log.info("Collapsed ad for %s", new Object[]{adUnitId});
    }

    private void handleAdExpanded(IAdUnitLogic adUnitLogic) {
        String adUnitId = adUnitLogic.getAdUnitId();
        this.adUsageLogger.logAdExpanded(adUnitId);
        log.info("Expanding ad for %s", new Object[]{adUnitId});
    }

    private void handleUpdateMediatedProviderStatus(IAdUnitLogic adUnitLogic, String providerName, Class mediatedAdType, String caption) {
        if (StringHelper.isEmpty(providerName)) {
            // An empty provider name falls back to the name derived from the mediated ad type.
            providerName = AdUnitConfiguration.getProviderName(mediatedAdType);
        }

        log.debug("%s (%s) - %s", new Object[]{adUnitLogic.getSettingsName(), providerName, caption});
        this.adDiagnostics.setAdProviderStatus(adUnitLogic.getSettingsName(), providerName, caption);
    }

    private void handleFailedToReceiveAd(IAdUnitLogic adUnitLogic, String error) {
        log.info("Ad request failed for %s - %s", new Object[]{adUnitLogic.getSettingsName(), error});
        this.adDiagnostics.setAdProviderFailedStatus(adUnitLogic.getSettingsName(), error);
        // The search moves on in two cases: no step has happened since the last display, or a
        // search is running and the failing unit is the one being requested. Failures from other
        // units, such as a startup unit loading in the background, do not advance it.
        if (this.adDisplayingRequestSequenceId == this.adRequestSequenceId || this.adState == AdState.Searching && this.currentRequestingUnit == adUnitLogic) {
            this.tryRequestNextAd();
        }

    }

    private void tryRequestNextAd() {
        // While paused, the step ends without touching the counters, and resumeAds does not
        // restart the search.
        if (this.paused) {
            this.logSearchStatus(null, "Ending ad search because we are paused");
        } else {
            // Bumping the id invalidates any scheduled soft-timeout action. A cursor past the end
            // ends the search with adState unchanged.
            ++this.adRequestSequenceId;
            ++this.currentAd;
            int adUnitIndex = this.currentAd;
            if (adUnitIndex < this.adUnits.size()) {
                IAdUnitLogic adUnitLogic = (IAdUnitLogic) this.adUnits.get(adUnitIndex);
                String adSettingsName = adUnitLogic.getSettingsName();
                // A unit that already holds an ad becomes current and is handled as if it had just
                // reported it.
                if (adUnitLogic.hasPendingAd()) {
                    this.logSearchStatus(adSettingsName, "Displalying previously loaded ad (%d)", adUnitIndex);
                    this.setCurrentRequestingUnit(adUnitLogic);
                    this.handleReceivedAd(adUnitLogic);
                } else if (adUnitLogic.hasPendingRequest()) {
                    this.logSearchStatus(adSettingsName, "Skipping ad (%d) because it is still requesting", new Object[]{adUnitIndex});
                    this.tryRequestNextAd();
                } else if (adUnitLogic.getShowRate() < 1.0D && this.randomGenerator.nextFloat() >= adUnitLogic.getShowRate()) {
                    this.logSearchStatus(adSettingsName, "Skipping ad (%d) based on showRate", new Object[]{adUnitIndex});
                    this.tryRequestNextAd();
                } else if (adUnitLogic.showDuringStartup() && this.currentRequestingUnit != null) {
                    this.logSearchStatus(adSettingsName, "Skipping ad (%d) because it's static", new Object[]{adUnitIndex});
                    this.tryRequestNextAd();
                } else {
                    this.requestAdForAdUnitLogic(adUnitLogic);
                }

            }
        }
    }

    private void requestAdForAdUnitLogic(final IAdUnitLogic adUnitLogic) {
        final String adUnitId = adUnitLogic.getAdUnitId();
        final String adSettingsName = adUnitLogic.getSettingsName();
        final int adUnitIndex = this.currentAd;
        final int currentAdRequestSequenceId = this.adRequestSequenceId;
        this.logSearchStatus(adSettingsName, "Requesting ad (%d)", new Object[]{adUnitIndex});
        this.setCurrentRequestingUnit(adUnitLogic);
        this.adUsageLogger.logAdRequestTime();
        adUnitLogic.requestAd();
        final int softTimeoutMillis = adUnitLogic.getSoftTimeoutSeconds() * 1000;
        // The weak reference keeps the scheduled action from holding the unit alive.
        final WeakReference adUnitLogicReference = new WeakReference(adUnitLogic);
        Action tryRequestNextAdAction = new Action() {
            public void invoke() {
                // Acts only if no step has happened since this request and the search is still
                // running. A recent heartbeat reschedules the action for the rest of the window:
                // with 8000 ms and a heartbeat 3000 ms ago, it runs again in 5000 ms. A negative
                // value or a collected unit counts as timed out.
                if (AdUnitMediator.this != null && currentAdRequestSequenceId == AdUnitMediator.this.adRequestSequenceId && AdUnitMediator.this.adState == AdState.Searching) {
                    IAdUnitLogic logic = (IAdUnitLogic) adUnitLogicReference.get();
                    int timeSinceLastHeartbeat = logic != null ? logic.getTimeSinceLastHeartbeatMilliseconds() : -1;
                    if (timeSinceLastHeartbeat >= 0 && timeSinceLastHeartbeat < softTimeoutMillis) {
                        AdUnitMediator.this.logSearchStatus(adSettingsName, "Soft timeout delayed (%d)", new Object[]{adUnitIndex});
                        AdUnitMediator.this.executionContext.dispatchDelayed(this, softTimeoutMillis - timeSinceLastHeartbeat);
                    } else {
                        AdUnitMediator.this.logSearchStatus(adSettingsName, "Soft timeout (%d)... trying next ad", new Object[]{adUnitIndex});
                        AdUnitMediator.this.adUsageLogger.logAdSoftTimeout(adUnitId);
                        AdUnitMediator.this.tryRequestNextAd();
                    }

                }
            }
        };
        this.executionContext.dispatchDelayed(tryRequestNextAdAction, softTimeoutMillis);
        // A startup unit loads in the background while the search continues to the next unit. The
        // next step bumps the id, so this unit's timeout action will do nothing.
        if (adUnitLogic.showDuringStartup()) {
            this.tryRequestNextAd();
        }

    }

    private void handleReceivedAd(IAdUnitLogic adUnitLogic) {
        String settingsName = adUnitLogic.getSettingsName();
        // While Displaying, the ad stays waiting for a later showPreparedAd.
        if (this.adState == AdState.Displaying) {
            this.logSearchStatus(settingsName, "Received ad while displaying ad... (will display later)");
        } else {
            int indexOfPendingAd = this.indexOfAdUnit(adUnitLogic);
            // Only a unit at or before the cursor fires adReady, and only while Searching; the
            // state then becomes Idle.
            if (indexOfPendingAd > this.currentAd) {
                this.logSearchStatus(settingsName, "Received ad out of sequence... (will display later)");
            } else {
                this.logSearchStatus(settingsName, "Received ad");
                if (this.adState == AdState.Searching) {
                    this.adState = AdState.Idle;
                    this.adReady.invoke(this, EventArgs.EMPTY);
                }

            }
        }
    }

    private int indexOfAdUnit(IAdUnitLogic adUnitLogic) {
        return this.adUnits.indexOf(adUnitLogic);
    }

    private void setCurrentRequestingUnit(IAdUnitLogic adUnitLogic) {
        // Switching units pauses the previous one; reselecting the same unit does not pause it.
        if (this.currentRequestingUnit != null && this.currentRequestingUnit != adUnitLogic) {
            this.currentRequestingUnit.pause();
        }

        this.currentRequestingUnit = adUnitLogic;
    }

    /**
     * The result is truncated toward zero. For example, 30 seconds gives 30 × 0.666 = 19.98, which
     * becomes 19.
     */
    public static int getMinimumDisplayTime(int adDisplayTime) {
        return (int) (adDisplayTime * MINIMUM_AD_DISPLAY_TIME_FACTOR);
    }

    private enum AdState {
        Idle,
        Displaying,
        Searching;

        private AdState() {
        }
    }
}
