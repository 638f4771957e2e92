/*
 * Factory that keeps no instance: each create logs and delegates to the creator, so every resolve
 * yields a new object. The registered and implementation types are held for logging and for
 * subclasses such as TrackingObjectFactory, which reads the implementation type to check it and
 * adds tracking around create.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

/**
 * Implements creation service type as a new instance each time
 */
public class MultitonObjectFactory extends ObjectFactory {
  private static final Logger logger = LoggerFactory.createLogger("MultitonObjectFactory");
  private final ObjectCreator creator;

  private Class registeredType;
  private Class implementationType;

  public MultitonObjectFactory(final Class registeredType, final Class implementationType, final ObjectCreator creator) {
    this.creator = creator;
    this.registeredType = registeredType;
    this.implementationType = implementationType;
  }


  @Override
  public Object create(final ServiceResolver resolver) {
    logger.debug("Creating instance of %s", getRegisteredType().getName());

    return creator.create(resolver);
  }

  protected Class getRegisteredType() {
    return registeredType;
  }

  protected Class getImplementationType() {
    return implementationType;
  }
}
