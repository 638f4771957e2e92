/*
 * Fans each diagnostics call out to every registered listener in registration order, so several
 * IAdDiagnostics sinks can observe one source through a single IAdDiagnostics reference. Listeners
 * sit in a plain ArrayList that each method iterates directly. A listener therefore must not add
 * or remove listeners from inside a callback, or the iterator throws
 * ConcurrentModificationException.
 */
package com.zenrolio.foundation.advertising.mediation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdDiagnosticsAggregator implements IAdDiagnostics {
    /**
     * Duplicates are allowed: a listener added twice receives every call twice.
     */
    private final List adDiagnosticsListeners = new ArrayList();

    public void addDiagnosticsListener(IAdDiagnostics adDiagnostics) {
        this.adDiagnosticsListeners.add(adDiagnostics);
    }

    public void removeDiagnosticsListener(IAdDiagnostics adDiagnostics) {
        // List.remove drops only the first element equal to the argument, so one removal undoes
        // one add.
        this.adDiagnosticsListeners.remove(adDiagnostics);
    }

    public void setCurrentlyDisplayingAd(String settingsName, String adSource) {
        // Every forwarding method follows the same pattern: the arguments pass unchanged to each
        // listener, and an exception from one listener stops delivery to the ones after it.
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.setCurrentlyDisplayingAd(settingsName, adSource);
        }

    }

    public void beginPreparingAd() {
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.beginPreparingAd();
        }

    }

    public void setAdSearchStatus(String settingsName, String caption) {
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.setAdSearchStatus(settingsName, caption);
        }

    }

    public void setAdProviderFailedStatus(String settingsName, String error) {
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.setAdProviderFailedStatus(settingsName, error);
        }

    }

    public void setAdProviderStatus(String settingsName, String adSource, String caption) {
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.setAdProviderStatus(settingsName, adSource, caption);
        }

    }

    public void setAdSequencerStatus(String caption) {
        Iterator iterator = this.adDiagnosticsListeners.iterator();

        while (iterator.hasNext()) {
            IAdDiagnostics adDiagnostics = (IAdDiagnostics) iterator.next();
            adDiagnostics.setAdSequencerStatus(caption);
        }

    }
}
