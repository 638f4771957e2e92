/*
 * Answers a request for the registered type by resolving the target type through the same resolver
 * and returning that object unchanged. For example, with A registered as a cast to B, resolving A
 * returns whatever resolving B yields, so its lifetime follows B's registration.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

/**
 * Factory that resolves another type and returns the value.
 */
public class CastObjectFactory extends ObjectFactory {

  private static final Logger logger = LoggerFactory.createLogger("ResolveFromObjectFactory");

  private final Class registeredType;
  private final Class targetType;

  public CastObjectFactory(final Class registeredType, final Class targetType) {
    this.registeredType = registeredType;
    this.targetType = targetType;
  }

  @Override
  public Object create(final ServiceResolver resolver) {

    logger.debug("Returning cast instance of %s", registeredType.getName());
    return resolver.resolve(this.targetType);
  }
}
