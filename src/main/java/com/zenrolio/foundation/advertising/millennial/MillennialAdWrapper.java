/*
 * An inline ad view that picks the Millennial ad size from the requested pixel size, sizes itself,
 * and requests ads with that fixed metadata. Every SDK callback is wrapped and posted through a
 * Handler created with the view, so delivery moves onto that handler's thread before the real
 * listener sees it. getAd sets the site id on the shared SDK app info before each request, and
 * subclasses can override getSiteId to provide one.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdViewHelper;
import com.zenrolio.foundation.layout.Size;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;

@SuppressLint("ViewConstructor")
public class MillennialAdWrapper extends InlineAdView {

    /**
     * Built once in the constructor, so every request from this view uses the same ad size.
     */
    private final InlineAd.InlineAdMetadata inlineAdMetadata;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. The view
     * must therefore be created on a thread with a looper, normally the main thread, for callbacks
     * to arrive there.
     */
    private final Handler handler = new Handler();

    private static boolean initialized;

    protected MillennialAdWrapper(Context context, String millennialAdUnitId, Size adSize) {
        super(context, millennialAdUnitId);

        // Size mapping: 728x90 becomes LEADERBOARD, 468x60 or 600x90 becomes FULL_BANNER, and
        // anything else, such as 320x50, stays BANNER.
        InlineAd.AdSize millennialAdSize = InlineAd.AdSize.BANNER;
        if (adSize.sameAs(AdUnitConfiguration.ADSIZE_728x90)) {
            millennialAdSize = InlineAd.AdSize.LEADERBOARD;
        } else if (adSize.sameAs(AdUnitConfiguration.ADSIZE_468x60) || adSize.sameAs(AdUnitConfiguration.ADSIZE_600x90)) {
            millennialAdSize = InlineAd.AdSize.FULL_BANNER;
        }

        this.inlineAdMetadata = new InlineAd.InlineAdMetadata().setAdSize(millennialAdSize);
        // The view is sized to the requested size, not to the Millennial size. A 600x90 request
        // thus gets a 600x90 view holding a FULL_BANNER ad.
        AdViewHelper.applySize(this, adSize);
    }

    public static MillennialAdWrapper createMillennial(Context context, String millennialAdUnitId, Size adSize) {
        ensureInitialized();

        return new MillennialAdWrapper(context, millennialAdUnitId, adSize);
    }

    @Override
    public void setListener(InlineAd.InlineListener listener) {
        // Callers always sit behind RequestListenerWrapper, so their callbacks arrive through the
        // handler rather than directly from the SDK.
        super.setListener(new RequestListenerWrapper(listener));
    }

    public void getAd() {
        // The site id is written to the SDK-wide app info just before the request. With the
        // default getSiteId, the value passed is null.
        MMSDKHelper.setSiteId(getSiteId());
        request(inlineAdMetadata);
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected String getSiteId() {
        // default implementation; subclasses may provide a site id
        return null;
    }

    /**
     * Removes the child views placed in this container.
     */
    public void destroy() {
        removeAllViews();
    }

    public static String formatFailureMessage(MMException e) {
        return e.toString();
    }

    /**
     * A non-static inner class, so it uses the enclosing view's handler and view methods.
     */
    private class RequestListenerWrapper implements InlineAd.InlineListener {

        private final InlineAd.InlineListener inlineListener;

        public RequestListenerWrapper(InlineAd.InlineListener inlineListener) {
            this.inlineListener = inlineListener;
        }

        @Override
        public void onRequestSucceeded(final InlineAd inlineAd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The background is reset and layout requested before the listener is told, so
                    // the view re-measures around the new ad first.
                    setBackgroundColor(Color.TRANSPARENT);
                    requestLayout();
                    inlineListener.onRequestSucceeded(inlineAd);
                }
            });
        }

        @Override
        public void onRequestFailed(final InlineAd inlineAd, final InlineAd.InlineErrorStatus inlineErrorStatus) {
            // These callbacks pass delegates.Action where the success path passes a Runnable; both
            // are posted through runOnUiThread.
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onRequestFailed(inlineAd, inlineErrorStatus);
                }
            });
        }

        @Override
        public void onClicked(final InlineAd inlineAd) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onClicked(inlineAd);
                }
            });
        }

        @Override
        public void onResize(final InlineAd inlineAd, final int width, final int height) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onResize(inlineAd, width, height);
                }
            });
        }

        @Override
        public void onResized(final InlineAd inlineAd, final int width, final int height, final boolean toOriginalSize) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onResized(inlineAd, width, height, toOriginalSize);
                }
            });
        }

        @Override
        public void onExpanded(final InlineAd inlineAd) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onExpanded(inlineAd);
                }
            });
        }

        @Override
        public void onCollapsed(final InlineAd inlineAd) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onCollapsed(inlineAd);
                }
            });
        }

        @Override
        public void onAdLeftApplication(final InlineAd inlineAd) {
            runOnUiThread(new delegates.Action() {
                @Override
                public void invoke() {
                    inlineListener.onAdLeftApplication(inlineAd);
                }
            });
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // Always posts, even when already on the handler's thread. Callbacks therefore run later,
        // not inside the SDK's call.
        handler.post(runnable);
    }

    protected static void ensureInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }
}
