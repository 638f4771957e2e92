// Stand-in for the MoPub SDK's HtmlBannerWebView, the view of MoPub's own HTML banners; the app
// names it only as a class literal (its view-to-provider mapping). Not part of the app.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class HtmlBannerWebView extends WebView {
    public HtmlBannerWebView(Context context) {
        super(context);
    }
}
