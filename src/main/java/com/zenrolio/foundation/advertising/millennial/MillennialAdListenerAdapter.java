/*
 * Translates Millennial inline ad callbacks into the base adapter's generic ad unit notifications:
 * success, failure with the error status text, click, expand and collapse. Resize, resized and
 * leave-application callbacks are accepted but raise no notification.
 */
package com.zenrolio.foundation.advertising.millennial;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.millennialmedia.InlineAd;

public class MillennialAdListenerAdapter extends AdUnitListenerAdapterBase implements InlineAd.InlineListener {

    @Override
    public void onRequestSucceeded(InlineAd inlineAd) {
        onReceivedAd();
    }

    @Override
    public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
        // The failure reason passed on is the error status's toString text.
        onFailedToReceiveAd(errorStatus.toString());
    }

    @Override
    public void onClicked(InlineAd inlineAd) {
        onAdClicked();
    }

    @Override
    public void onResize(InlineAd inlineAd, int width, int height) {

    }

    @Override
    public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {

    }

    @Override
    public void onExpanded(InlineAd inlineAd) {
        onAdExpanded();
    }

    @Override
    public void onCollapsed(InlineAd inlineAd) {
        onAdCollapsed();
    }

    @Override
    public void onAdLeftApplication(InlineAd inlineAd) {

    }
}
