/*
 * Application subclass that hands its logger to FoundationApplication and installs ContextHook
 * once the base context is attached. After the base onCreate has run, it creates a
 * PreferenceStorage as the shared KeyValueStore, which any code can read through the static
 * getter.
 */
package com.zenrolio.period;

import android.content.Context;

import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.android.PreferenceStorage;
import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import bootstrap.runtime.loader.context.ContextHook;

public class PeriodApplication extends FoundationApplication {
    private static final Logger log = LoggerFactory.createLogger("PeriodApplication");
    /**
     * Null until onCreate runs, so getKeyValueStore returns null before then.
     */
    private static KeyValueStore keyValueStore;

    public PeriodApplication() {
        super(log);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only after super.onCreate returns, so any code reached from the base onCreate
        // still gets null from getKeyValueStore.
        keyValueStore = new PreferenceStorage();
    }

    /**
     * Returns the KeyValueStore created in onCreate.
     */
    public static KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the hook is installed once the base context is
        // set, which is before Android calls onCreate.
        ContextHook.install(this);
    }
}
