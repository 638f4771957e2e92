// Stand-in for the Amazon ad SDK's start-up waiter: off the main thread, it calls startUpReady
// once the configuration has a bid server, else startUpFailed; exactly one of them, once. Not the
// real SDK.
package com.amazon.device.ads;

abstract class StartUpWaiter {
    private final Configuration configuration;

    StartUpWaiter(Settings settings, Configuration configuration) {
        this.configuration = configuration;
    }

    void start() {
        Thread thread = new Thread(() -> {
            if (configuration.getBidServer() != null) {
                startUpReady();
            } else {
                startUpFailed();
            }
        }, "StartUpWaiter");
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void startUpReady();

    protected abstract void startUpFailed();
}
