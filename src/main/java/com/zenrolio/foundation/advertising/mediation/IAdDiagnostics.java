package com.zenrolio.foundation.advertising.mediation;

/**
 * Receives status text from ad sequencing and providers; the settings name, where given, ties a
 * status to the ad unit that produced it.
 */
public interface IAdDiagnostics {

    void setAdSearchStatus(String settingsName, String caption);

    void setAdSequencerStatus(String status);

    void setAdProviderStatus(String settingsName, String adSource, String caption);

    void setCurrentlyDisplayingAd(String settingsName, String adSource);

    void setAdProviderFailedStatus(String settingsName, String error);

    void beginPreparingAd();
}
