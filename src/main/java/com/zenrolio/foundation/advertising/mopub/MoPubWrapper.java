/*
 * Extends MoPubView with autorefresh turned off, so ads load only through loadAd. Each load sends
 * device targeting keywords computed once at construction, plus any label that AdViewRegistry
 * holds for this ad's rounded size. The view also keeps the content view most recently passed to
 * setAdContentView. It clears that reference on each new load and on destroy, so getAdContentView
 * returns null until new content is set.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.layout.Size;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

@SuppressLint("ViewConstructor")
public class MoPubWrapper extends MoPubView {

    private final String userTargetingKeywords;
    private final Size adSizeDp;
    private View adContentView;

    public MoPubWrapper(Context context, String adUnitId, IUserTargetingInformation targetingInformation, Size adSizeDp) {
        super(context);
        this.adSizeDp = adSizeDp;
        setTag("MoPub Ad");
        setAutorefreshEnabled(false);
        setAdUnitId(adUnitId);
        // Keywords are built only here. With null targeting information they stay null, and loadAd
        // then sends just a registry label, or null if there is none.
        userTargetingKeywords = targetingInformation == null ? null : formatKeywords(targetingInformation);
    }

    @Override
    public void destroy() {
        this.adContentView = null;
        super.destroy();
    }

    @Override
    public void loadAd() {
        String keywords = userTargetingKeywords;
        // Append the label registered for this ad size, if any, to the targeting keywords
        AdViewRegistry.TimedEntry entry = AdViewRegistry.findEntry(Size.round(adSizeDp.width), Size.round(adSizeDp.height));
        // With base keywords "model:X,...,ads:V" and label "L", the result is
        // "model:X,...,ads:V,L". With no base keywords, the label alone is sent.
        if (entry != null) {
            if (keywords == null)
                keywords = entry.getLabel();
            else
                keywords += "," + entry.getLabel();
        }

        setKeywords(keywords);
        // Cleared before the load so that a view from a previous ad is not returned while the new
        // one loads.
        adContentView = null;
        super.loadAd();
    }

    @Override
    public void setAdContentView(View view) {
        super.setAdContentView(view);
        adContentView = view;
    }

    public View getAdContentView() {
        return adContentView;
    }

    public static String formatFailureMessage(MoPubErrorCode reason) {
        return reason.toString();
    }

    /**
     * Joins seven key:value pairs with commas and no spaces; each value is whatever string form
     * the targeting getter yields.
     */
    private static String formatKeywords(IUserTargetingInformation targetingInformation) {
        return "model:" + targetingInformation.getDeviceModel() +
                ",maker:" + targetingInformation.getDeviceManufacturer() +
                ",language:" + targetingInformation.getLanguage() +
                ",appstore:" + targetingInformation.hasAmazonApp() +
                ",amazon:" + targetingInformation.hasAmazonAppStore() +
                ",kindle:" + targetingInformation.hasKindleReader() +
                ",ads:" + targetingInformation.getVersion();
    }

}
