// Stand-in for the Amazon ad SDK's settings store. Nothing sets a setting here, so each lookup
// gives its default. Not the real SDK.
package com.amazon.device.ads;

class Settings {
    private static final Settings INSTANCE = new Settings();

    static Settings getInstance() {
        return INSTANCE;
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }
}
