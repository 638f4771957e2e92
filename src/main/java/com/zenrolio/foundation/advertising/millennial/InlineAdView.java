/*
 * A frame layout that hosts a Millennial inline ad. It initializes the SDK if needed, creates the
 * ad with this view as its container, and forwards request and listener calls to that ad.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;

@SuppressLint("ViewConstructor")
public class InlineAdView extends FrameLayout {
    private InlineAd inlineAd;

    public InlineAdView(Context context, String millennialAdUnitId) {
        super(context);

        try {
            // The context must be an Activity, otherwise the cast throws ClassCastException. An
            // MMException from setup is rethrown as an unchecked IllegalStateException, so
            // construction either completes or throws.
            MMSDKHelper.initializeIfNeed((Activity) context);
            inlineAd = InlineAd.createInstance(millennialAdUnitId, this);
        } catch (MMException e) {
            throw new IllegalStateException(e);
        }
    }

    public void request(InlineAd.InlineAdMetadata metadata) {
        // inlineAd stays null only if createInstance returned null, since any exception already
        // aborted the constructor.
        if (inlineAd != null) {
            inlineAd.request(metadata);
        } else {
            throw new IllegalStateException("InlineAd is not created. See logs to get more info");
        }
    }

    public void setListener(InlineAd.InlineListener listener) {
        if (inlineAd != null) {
            inlineAd.setListener(listener);
        } else {
            throw new IllegalStateException("InlineAd is not created. See logs to get more info");
        }
    }
}
