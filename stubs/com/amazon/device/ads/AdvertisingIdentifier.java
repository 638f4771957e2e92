// Stand-in for the Amazon ad SDK's advertising-id lookup. There is no advertising id here; the
// lookup may only run off the main thread, which Info.canDo reports. Not the real SDK.
package com.amazon.device.ads;

import android.os.Looper;

class AdvertisingIdentifier {
    Info getAdvertisingIdentifierInfo() {
        return new Info(Looper.myLooper() != Looper.getMainLooper());
    }

    static class Info {
        private final boolean canDo;

        Info(boolean canDo) {
            this.canDo = canDo;
        }

        boolean canDo() {
            return canDo;
        }
    }
}
