/*
 * Wraps one IAdUnit with request bookkeeping: whether a request is in flight and whether a loaded
 * ad is waiting to be shown. It also carries the per-unit settings (show rate, soft timeout,
 * settings name) that the mediator reads. A listener registered in the constructor sets these
 * flags from the unit's success and failure callbacks. showAd consumes a waiting ad, and destroyAd
 * resets both flags. hasPendingRequest also enforces a hard 45-second limit, using monotonic time
 * from System.nanoTime.
 */
package com.zenrolio.foundation.advertising.mediation;

import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.advertising.provider.SimpleAdUnitListener;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class AdUnitLogic implements IAdUnitLogic {
    private static final Logger log = LoggerFactory.createLogger("AdUnitLogic");
    /**
     * This hard limit is separate from softTimeoutSeconds; past it, hasPendingRequest treats the
     * request as lost and aborts it.
     */
    private static final long REQUEST_TIMEOUT_MILLIS = 45000L;
    private final IAdUnit adUnit;
    private final int softTimeoutSeconds;
    private final float showRate;
    private final String settingsName;
    /**
     * Set by requestAd; cleared by either callback, by destroyAd, or by the hard timeout.
     */
    private boolean pendingRequest;
    /**
     * Set on a received ad; cleared by showAd, by a failure callback, or by destroyAd.
     */
    private boolean pendingAd;
    /**
     * Monotonic milliseconds, meaningful only when compared with other getCurrentTimeMillis
     * values.
     */
    private long requestTimeMillis;
    private final String id;

    public AdUnitLogic(IAdUnit adUnit, String id, float showRate, int softTimeoutSeconds, String settingsName) {
        this.adUnit = adUnit;
        this.id = id;
        this.showRate = showRate;
        this.softTimeoutSeconds = softTimeoutSeconds;
        this.settingsName = settingsName;
        // A received ad ends the request and marks an ad waiting. A failure ends the request with
        // nothing waiting.
        this.addListener(new SimpleAdUnitListener() {
            public void onReceivedAd() {
                AdUnitLogic.this.pendingAd = true;
                AdUnitLogic.this.pendingRequest = false;
            }

            public void onFailedToReceiveAd(String error) {
                AdUnitLogic.this.pendingAd = false;
                AdUnitLogic.this.pendingRequest = false;
            }
        });
    }

    public float getShowRate() {
        return this.showRate;
    }

    public String getSettingsName() {
        return this.settingsName;
    }

    public void hideAd(boolean animate) {
        // Only a visible unit is hidden, so repeated hides neither log nor call the unit again.
        if (this.adUnit.isVisible()) {
            log.debug("[ -- Hiding %s -- ]", new Object[]{this.id});
            this.adUnit.hideAd(animate);
        }
    }

    public void showAd() {
        // Clearing the flag first stops hasPendingAd from offering the same ad again. The unit's
        // showAd runs even when the unit is already visible; only the log line is skipped.
        this.pendingAd = false;
        if (!this.adUnit.isVisible()) {
            log.debug("[ -- Showing %s -- ]", new Object[]{this.id});
        }

        this.adUnit.showAd();
    }

    public void destroyAd() {
        // The flags are reset before anything that can throw, so the unit stops reporting pending
        // work even if teardown fails. Exceptions are logged and swallowed.
        try {
            this.pendingRequest = false;
            this.pendingAd = false;
            this.adUnit.abortAdRequest();
            this.adUnit.destroy();
            this.adUnit.getView().remove();
        } catch (Exception e) {
            log.warn("destroyAd: Failed destroying ad for " + this.id, e);
        }

    }

    public void pause() {
        this.adUnit.pause();
    }

    public void resume() {
        this.adUnit.resume();
    }

    public void requestAd() {
        try {
            // The flag and timestamp are set before the call, so a callback fired synchronously
            // inside adUnit.requestAd still leaves the flags correct. A throw is not propagated;
            // it becomes a simulated failure on the unit that carries the exception text.
            this.pendingRequest = true;
            this.requestTimeMillis = getCurrentTimeMillis();
            this.adUnit.requestAd();
        } catch (Exception e) {
            log.error("requestAd: Failed requesting ad for " + this.id, e);
            this.adUnit.simulateAdFailure("requestAd failed immediately - " + e.toString());
        }

    }

    public boolean hasPendingAd() {
        return this.pendingAd;
    }

    public boolean hasPendingRequest() {
        boolean result = false;
        // For example, with a request at t=1000 ms, at t=46001 the gap of 45001 exceeds 45000: the
        // flag is cleared, the request is aborted, and false is returned. At exactly 45000 the
        // request still counts as pending. Abort errors are only logged, and the flag stays
        // cleared.
        if (this.pendingRequest) {
            if (getCurrentTimeMillis() - this.requestTimeMillis > REQUEST_TIMEOUT_MILLIS) {
                this.pendingRequest = false;
                log.warn("Aborting request for ad unit '" + this.id + "'");

                try {
                    this.adUnit.abortAdRequest();
                } catch (RuntimeException e) {
                    log.error("Error aborting request for ad unit '" + this.id + "'", e);
                }
            }

            result = this.pendingRequest;
        }

        return result;
    }

    public String getAdUnitId() {
        return this.id;
    }

    public int getSoftTimeoutSeconds() {
        return this.softTimeoutSeconds;
    }

    public Class getMediatedAdType() {
        return this.adUnit.getMediatedAdType();
    }

    public void addListener(IAdUnitListener listener) {
        this.adUnit.addListener(listener);
    }

    public int getDisplayTimeSeconds() {
        return this.adUnit.getDisplayTimeSeconds();
    }

    public int getTimeSinceLastHeartbeatMilliseconds() {
        return this.adUnit.getTimeSinceLastHeartbeatMilliseconds();
    }

    public boolean showDuringStartup() {
        return this.adUnit.showDuringStartup();
    }

    private static long getCurrentTimeMillis() {
        // Converts nanoseconds to milliseconds, for example 5,000,000,000 ns to 5000.
        return System.nanoTime() / 1000L / 1000L;
    }
}
