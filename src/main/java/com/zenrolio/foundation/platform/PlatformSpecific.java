/*
 * Holds a single process-wide platform object and registers its services with a container.
 * initialize must run once before registerServices, getInstance or initializeClock, which
 * otherwise throw UnsupportedOperationException; a second initialize also throws. registerServices
 * adds an ILogger factory that asks the instance for its event logger, then lets the instance
 * register PlatformServices, a Clock factory and the ContentObserver implementation. The clock and
 * event logger live on the instance and are read when a service is resolved.
 */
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
     * Set once by initialize and null until then, which is what isInitialized reports.
     */
    private static PlatformSpecific instance;
    private ILogger eventLogger;
    /**
     * A shared sink that drops entries until initialize has run.
     */
    public static final LogSink logger = new PlatformLogger();
    private Clock clock;

    public static void initialize(PlatformSpecific instance) {
        // Rejects a second call even when the same object is passed; nothing here resets the
        // stored instance.
        if (PlatformSpecific.instance != null) {
            throw new UnsupportedOperationException("Cannot Initialize PlatformSpecific twice.");
        }

        PlatformSpecific.instance = instance;
    }

    public static void registerServices(ManagedContainer container) {
        if (instance == null) {
            throw new UnsupportedOperationException("PlatformSpecific is not initialized.");
        }

        // Each resolution calls the factory again, but getEventLogger returns its cached logger
        // after the first call, so every resolution yields the same logger.
        container.register(ILogger.class).registerFactory(new ObjectCreator() {
            @Override
            public Object create(ServiceResolver resolver) {
                // Defers to getEventLogger, so the logger is built lazily on first resolution.
                return resolveEventLogger(resolver);
            }

            public ILogger resolveEventLogger(ServiceResolver resolver) {
                return instance.getEventLogger();
            }
        });


        // Calls the instance's register, which a subclass may override, to add the remaining
        // platform services.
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
        // Registered as the instance itself, so resolving PlatformServices returns this object.
        container.register(PlatformServices.class).registerInstance(this);

        // A factory rather than an instance, so a clock set later through initializeClock is
        // still seen by later resolutions.
        class ClockResolver implements ObjectCreator {
            @Override
            public Object create(ServiceResolver resolver) {
                return resolveClock(resolver);
            }

            public Clock resolveClock(ServiceResolver resolver) {
                return getClock();
            }
        }
        container.register(Clock.class).registerFactory(new ClockResolver());

        // ContentObserver requests are served by the ContentHolder implementation.
        container.register(ContentObserver.class).registerImplementation(ContentHolder.class);
    }

    public Clock getClock() {
        // Falls back to the system clock while no clock has been set.
        return clock == null ? SystemClock2.instance : clock;
    }

    @Override
    public ILogger getEventLogger() {
        // Built on the first call and returned unchanged afterwards.
        if (eventLogger == null) {
            eventLogger = new AndroidLogger();
        }

        return eventLogger;
    }

    /**
     * Throws UnsupportedOperationException through getInstance before initialize. The cast holds
     * because initialize only accepts a PlatformSpecific.
     */
    public static void initializeClock(Clock clock)
    {
        ((PlatformSpecific)PlatformSpecific.getInstance()).setClock(clock);
    }

    private void setClock(Clock clock) {
        this.clock = clock;
    }
}
