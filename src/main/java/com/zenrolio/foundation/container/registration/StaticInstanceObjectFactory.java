/*
 * Factory that returns one fixed, non-null instance on every create, ignoring the resolver. It
 * does not override release, so the inherited no-op leaves the instance untouched.
 * SingletonInstanceRegistration hands the instance to executeAction in its own onStart unless
 * initialize was called.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.ContractUtils;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

class StaticInstanceObjectFactory extends ObjectFactory {
  private static final Logger logger = LoggerFactory.createLogger("StaticInstanceObjectFactory");

  private final Object instance;

  public StaticInstanceObjectFactory(final Object instance) {
    ContractUtils.requireNotNull(instance);

    this.instance = instance;
  }

  @Override
  public Object create(final ServiceResolver resolver) {
    logger.debug("Returning static instance of %s", instance.getClass().getName());

    return instance;
  }
}
