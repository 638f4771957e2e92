/*
 * Collects ad unit logic objects and drives them through preparing, showing, hiding, pausing,
 * resuming and destroying ads, with events for ad ready and ad displayed.
 */
package com.zenrolio.foundation.advertising.mediation;

import delegates.Event;

import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;

public interface IAdUnitMediator {

    void add(IAdUnitLogic adUnitLogic);

    void prepareNextAd();

    void resumeAds();

    void pauseAds();

    void destroyAds();

    Event getAdReady();

    Event getAdDisplayed();

    void showPreparedAd();

    void hideAds(boolean visibleToLayout);
}
