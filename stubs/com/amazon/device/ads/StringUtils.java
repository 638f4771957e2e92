// Stand-in for the Amazon ad SDK's string helper. Not the real SDK.
package com.amazon.device.ads;

class StringUtils {
    static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
