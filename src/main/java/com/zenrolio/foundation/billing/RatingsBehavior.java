/*
 * Implements the ratings contract by holding an app context, a store provider, a settings handle
 * and a tracker logger, and builds itself through a resolver-backed factory. As in the purchase
 * service, create hands off to buildService, which resolves the four dependencies by class and
 * passes them to the constructor. A new object starts with its initialized flag set to false.
 */
package com.zenrolio.foundation.billing;

import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.billing.store.StoreProvider;
import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.exceptions.Handle;

public class RatingsBehavior implements RatingsContract {

    /**
     * Class-wide logger named after the class and shared by every instance.
     */
    private static final Logger logger = LoggerFactory.createLogger("RatingsBehavior");

	private final StoreProvider storeProvider;
	private final AppContext context;
	private final ILogger tracker;
	/**
	 * The only non-final field; the constructor sets it to false.
	 */
	private boolean initialized;
	private final Handle settings;

    public RatingsBehavior(AppContext context,
            StoreProvider storeService,
            Handle settings,
            ILogger tracker) {
		this.context = context;
        this.settings = settings;
		this.storeProvider = storeService;
		this.tracker = tracker;
		this.initialized = false;
	}

    public static ObjectCreator createFactory() {
		return new ObjectCreator() {

			@Override
			public Object create(ServiceResolver resolver) {
				return buildService(resolver);
			}

			// The resolved StoreProvider arrives as the constructor's storeService argument and is
			// stored in the storeProvider field.
			public RatingsContract buildService(ServiceResolver resolver) {
				AppContext context = resolver.resolve(AppContext.class);
                StoreProvider storeService = resolver
                        .resolve(StoreProvider.class);
				Handle settings = resolver.resolve(Handle.class);
				ILogger tracker = resolver.resolve(ILogger.class);
				return new RatingsBehavior(context, storeService, settings, tracker);
			}
		};
	}
}
