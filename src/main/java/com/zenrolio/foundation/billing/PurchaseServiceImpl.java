/*
 * Holds product info, a store holder and a connection provider, and supplies a factory that builds
 * the service through a service resolver. The factory's create method hands off to buildService,
 * which resolves each of the three dependencies by class and passes them to the constructor. The
 * constructor only stores them in final fields.
 */
package com.zenrolio.foundation.billing;

import com.zenrolio.foundation.billing.config.ConnectionProvider;
import com.zenrolio.foundation.billing.config.ProductInfo;
import com.zenrolio.foundation.billing.config.StoreHolder;
import com.zenrolio.foundation.container.registration.ObjectCreator;
import com.zenrolio.foundation.container.resolver.ServiceResolver;

public class PurchaseServiceImpl implements PurchaseService {

	private final ProductInfo productInfo;
    private final StoreHolder store;
    private final ConnectionProvider connection;

    public PurchaseServiceImpl(ProductInfo productInfo, StoreHolder store,
            ConnectionProvider connection) {
        this.productInfo = productInfo;
        this.store = store;
        this.connection = connection;
    }

    /**
     * Each create call builds a new instance, so whether the service is shared depends on how the
     * container calls this creator.
     */
    public static ObjectCreator createFactory() {
		return new ObjectCreator() {

			@Override
			public Object create(ServiceResolver resolver) {
				return buildService(resolver);
			}

			// Dependencies are resolved in a fixed order: product info, then store, then
			// connection. Each resolved value is passed on as it is.
			public PurchaseService buildService(ServiceResolver resolver) {
                ProductInfo productInfo = resolver.resolve(ProductInfo.class);
                StoreHolder store = resolver
                        .resolve(StoreHolder.class);
                ConnectionProvider connection = resolver
                        .resolve(ConnectionProvider.class);
				return new PurchaseServiceImpl(productInfo, store, connection);
			}
		};
	}
}
