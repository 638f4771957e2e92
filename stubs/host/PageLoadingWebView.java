// Stand-in for the device's web renderer, as a Robolectric shadow of WebView: Robolectric's
// WebView loads nothing and never finishes a page, so loadData and loadDataWithBaseURL here report
// the page as started and finished to the view's WebViewClient, on the main looper, as a device
// does once it has rendered the markup. Other loads (URLs, javascript:) report nothing. It runs
// no script. Not part of the app.
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Callbacks are on for this load only, so loadUrl reports nothing, unlike on a device.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        performNoPageLoadClientCallbacks();
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadData(data, mimeType, encoding);
        performNoPageLoadClientCallbacks();
    }
}
