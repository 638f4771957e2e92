// Stand-in for Google Mobile Ads' CustomEventExtras: per-label objects that the stand-in AdView
// passes to the custom event of that label. Not part of the app.
package com.google.android.gms.ads.mediation.customevent;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;
import java.util.Map;

public final class CustomEventExtras implements NetworkExtras {
    private final Map<String, Object> extras = new HashMap<>();

    public CustomEventExtras() {
    }

    public CustomEventExtras setExtra(String label, Object value) {
        extras.put(label, value);
        return this;
    }

    public Object getExtra(String label) {
        return extras.get(label);
    }
}
