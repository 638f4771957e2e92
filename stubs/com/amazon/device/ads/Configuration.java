// Stand-in for the Amazon ad SDK's configuration: the bid server's address, the one setting
// (system property adserver.url) that points the stand-in SDKs at the stand-in ad server. Not the
// real SDK.
package com.amazon.device.ads;

class Configuration {
    private static final Configuration INSTANCE = new Configuration();

    static Configuration getInstance() {
        return INSTANCE;
    }

    /** The bid server's base address, or null when none is set. */
    String getBidServer() {
        return System.getProperty("adserver.url");
    }
}
