// Stand-in for Millennial Media's InlineAd: a banner placed into a container view. It asks the
// stand-in ad server (adserver.AdClient) for the placement's line items and puts a placeholder
// into the container for the first direct ad. Not the real SDK.
package com.millennialmedia;

import android.view.ViewGroup;

import adserver.AdClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InlineAd {
    private final String placementId;
    private final ViewGroup container;
    private InlineListener listener;

    private InlineAd(String placementId, ViewGroup container) {
        this.placementId = placementId;
        this.container = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        if (!MMSDK.isInitialized()) {
            throw new MMException("MMSDK is not initialized");
        }
        if (container == null) {
            throw new MMException("The container view is null");
        }
        return new InlineAd(placementId, container);
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    public void request(InlineAdMetadata metadata) {
        final AdSize size = metadata != null && metadata.adSize != null ? metadata.adSize : AdSize.BANNER;
        AdClient.lineItems("millennial", placementId, null, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null && "ad".equals(item.optString("type"))) {
                        container.removeAllViews();
                        container.addView(AdClient.placeholder(container.getContext(), "millennial", size.width, size.height));
                        if (listener != null) {
                            listener.onRequestSucceeded(InlineAd.this);
                        }
                        return;
                    }
                }
                fail(new InlineErrorStatus(InlineErrorStatus.NO_FILL, "no fill"));
            }

            @Override
            public void onError(String message) {
                fail(new InlineErrorStatus(InlineErrorStatus.NETWORK_ERROR, "network error: " + message));
            }
        });
    }

    private void fail(InlineErrorStatus status) {
        if (listener != null) {
            listener.onRequestFailed(this, status);
        }
    }

    public static class InlineAdMetadata {
        private AdSize adSize;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }
    }

    /** Banner sizes in dp. */
    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);
        public static final AdSize LEADERBOARD = new AdSize(728, 90);
        public static final AdSize FULL_BANNER = new AdSize(468, 60);

        private final int width;
        private final int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class InlineErrorStatus {
        public static final int NO_FILL = 1;
        public static final int NETWORK_ERROR = 2;

        private final int errorCode;
        private final String description;

        InlineErrorStatus(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        @Override
        public String toString() {
            return "InlineErrorStatus[" + errorCode + "]: " + description;
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        /**
         * The stub never calls onClicked or any of the listener methods after it, unlike
         * Millennial Media's SDK, which reports clicks, resizes, expands and collapses through
         * them.
         */
        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }
}
