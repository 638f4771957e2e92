package com.zenrolio.foundation.platform;

import com.zenrolio.foundation.logging.AndroidLogger;
import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.container.ManagedContainer;
import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.content.ContentHolder;
import com.zenrolio.foundation.content.ContentObserver;
import com.zenrolio.foundation.core.logging.LogSink;
import com.zenrolio.foundation.time.Clock;
import com.zenrolio.foundation.time.SystemClock2;

/**
 * Root Framework object.  Registers all platform specific services with the container.
 */
public abstract class PlatformSpecific
        implements PlatformServices {
    /**
     * Process-wide singleton; set once through initialize and never cleared.
     */
    private static PlatformSpecific instance;
    private ILogger store;
    /**
     * Static sink so logging works before initialization; PlatformLogger drops entries until then.
     */
    public static final LogSink logger = new PlatformLogger();
    private Clock provider;

    /**
     * Must run before registerServices or getInstance; a second call throws even with the same
     * instance.
     */
    public static void initialize(PlatformSpecific instance) {
        if (PlatformSpecific.instance != null) {
            throw new UnsupportedOperationException("Cannot Initialize PlatformSpecific twice.");
        }

        PlatformSpecific.instance = instance;
    }

    /**
     * Requires initialize first; the ILogger factory reads the static instance each time it
     * resolves.
     */
    public static void registerServices(ManagedContainer container) {
        if (instance == null) {
            throw new UnsupportedOperationException("PlatformSpecific is not initialized.");
        }

        container.register(ILogger.class).registerFactory(new ObjectCreator() {
            @Override
            public Object create(ServiceResolver resolver) {
                // Defers to getStore, so the logger is built lazily on first resolution.
                return resolveStore(resolver);
            }

            public ILogger resolveStore(ServiceResolver resolver) {
                return instance.getStore();
            }
        });


        // Lets the concrete platform add its own registrations after the shared ones.
        instance.register(container);
    }

    public static PlatformServices getInstance() {
        if (!isInitialized()) {
            throw new UnsupportedOperationException("PlatformSpecific is not initialized.");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Register Services with the Container
     *
     * @param container The container.
     */
    public void register(ManagedContainer container) {
        // Exposes this object itself as the PlatformServices registration.
        container.register(PlatformServices.class).registerInstance(this);

        // A factory rather than an instance, so a clock set later through initializeProvider is
        // still seen by later resolutions.
        class ProviderResolver implements ObjectCreator {
            @Override
            public Object create(ServiceResolver resolver) {
                return resolveProvider(resolver);
            }

            public Clock resolveProvider(ServiceResolver resolver) {
                return getProvider();
            }
        }
        container.register(Clock.class).registerFactory(new ProviderResolver());

        container.register(ContentObserver.class).registerImplementation(ContentHolder.class);
    }

    public Clock getProvider() {
        // Falls back to the system clock while no provider has been set.
        return provider == null ? SystemClock2.instance : provider;
    }

    @Override
    public ILogger getStore() {
        // Created on first use and reused afterwards; there is no synchronisation, so concurrent
        // first calls may each build one.
        if (store == null) {
            store = new AndroidLogger();
        }

        return store;
    }

    /**
     * Throws UnsupportedOperationException if initialize has not run.
     */
    public static void initializeProvider(Clock provider)
    {
        ((PlatformSpecific)PlatformSpecific.getInstance()).setProvider(provider);
    }

    private void setProvider(Clock provider) {
        this.provider = provider;
    }
}
