// Stand-in for Google Mobile Ads' AdRequest: carries the network extras (one per extras class) that
// the stand-in AdView hands to custom events. Not part of the app.
package com.google.android.gms.ads;

import com.google.ads.mediation.NetworkExtras;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<Class<?>, NetworkExtras> networkExtras;

    private AdRequest(Map<Class<?>, NetworkExtras> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** The extras of that class the request carries, or null. */
    <T extends NetworkExtras> T getNetworkExtras(Class<T> type) {
        return type.cast(networkExtras.get(type));
    }

    public static final class Builder {
        private final Map<Class<?>, NetworkExtras> networkExtras = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.put(extras.getClass(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashMap<>(networkExtras));
        }
    }
}
