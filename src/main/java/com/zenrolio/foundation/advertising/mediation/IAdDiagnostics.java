package com.zenrolio.foundation.advertising.mediation;

/**
 * Receives status text from ad sequencing and providers; the sequencer name ties each status to
 * the sequencer that produced it.
 */
public interface IAdDiagnostics {

    void setAdSearchStatus(String searchStatus, String adSequencerName);

    void setAdSequencerStatus(String status);

    void setAdProviderStatus(String adProviderName, String currentState, String adSequencerName);

    void setCurrentlyDisplayingAd(String displayingAdProviderName, String adSequencerName);

    void setAdProviderFailedStatus(String status, String adProviderName);

    void beginPreparingAd();
}
