// Stand-in for the AT&T ad SDK's ATTAdViewListener: the view reports the ad's HTML or an error.
// Not the real SDK.
package com.att.ads.listeners;

import com.att.ads.ATTAdViewError;

public interface ATTAdViewListener {
    void onSuccess(String html);

    void onError(ATTAdViewError error);
}
