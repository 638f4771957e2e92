// Stand-in for Amazon DTB's DTBAdLoader: asks for bids for some sizes. Factory makes the app's own
// AdLoaderImpl (same package) by reflection, so this file needs no compile-time reference to it.
// Not the real SDK.
package com.amazon.device.ads;

import android.content.Context;

import java.lang.reflect.Constructor;

public interface DTBAdLoader {
    void setSizes(DTBAdSize... sizes);

    void loadAd(DTBAdCallback callback);

    final class Factory {
        private Factory() {
        }

        public static DTBAdLoader createAdLoader(Context context) {
            try {
                Constructor<?> constructor =
                        Class.forName("com.amazon.device.ads.AdLoaderImpl").getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return (DTBAdLoader) constructor.newInstance(context);
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException("Cannot create AdLoaderImpl", e);
            }
        }
    }
}
