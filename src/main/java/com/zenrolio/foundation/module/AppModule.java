/*
 * Fills its container with service bindings while it is being constructed. Platform services are
 * registered first. Purchase and ratings services are then bound through factories, and the timing
 * and storage contracts to concrete classes. This all runs in the constructor after ModuleBase has
 * created the container, so the bindings exist before the module is started.
 */
package com.zenrolio.foundation.module;

import com.zenrolio.foundation.billing.PurchaseService;
import com.zenrolio.foundation.billing.PurchaseServiceImpl;
import com.zenrolio.foundation.billing.RatingsBehavior;
import com.zenrolio.foundation.billing.RatingsContract;
import com.zenrolio.foundation.platform.PlatformSpecific;
import com.zenrolio.foundation.storage.ProviderHolder;
import com.zenrolio.foundation.storage.Storable;
import com.zenrolio.foundation.time.ClockWrapper;
import com.zenrolio.foundation.time.Timed;
import com.zenrolio.foundation.module.host.ContainerHost;

public class AppModule extends ModuleBase {

    public AppModule(ContainerHost parent) {
        super(parent);

        PlatformSpecific.registerServices(container);
        container.register(PurchaseService.class).registerFactory(PurchaseServiceImpl.createFactory());
        container.register(RatingsContract.class).registerFactory(RatingsBehavior.createFactory());
        container.register(Timed.class).registerImplementation(ClockWrapper.class);
        container.register(Storable.class).registerImplementation(ProviderHolder.class);

    }
}
