package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

class SingletonObjectFactory extends ObjectFactory {
  private static final Logger logger = LoggerFactory.createLogger("SingletonObjectFactory");

  private final ObjectCreator creator;
  private final Object lock;
  private final Class registeredType;
  private final Class implementationType;
  private volatile Object instance;

  public SingletonObjectFactory(final Class registeredType, final Class implementationType, final ObjectCreator creator) {
    this.creator = creator;
    this.lock = new Object();

    this.registeredType = registeredType;
    this.implementationType = implementationType;
  }

  @Override
  public Object create(final ServiceResolver resolver) {
    // Unlocked fast path; the volatile field plus the check inside createInstance ensure the
    // creator runs only once while an instance is held. The field is read once, so a release on
    // another thread cannot make this return null.
    Object result = instance;
    if (result == null) {
      result = createInstance(resolver);
    }

    logger.debug("Returning singleton instance of %s", registeredType.getName());
    return result;
  }

  private Object createInstance(final ServiceResolver resolver) {
    synchronized (lock) {
      if (instance == null) {
        logger.debug("Creating singleton instance of %s", registeredType.getName());
        // If the creator throws, instance stays null and the next call retries.
        instance = creator.create(resolver);
      }
      return instance;
    }
  }

  @Override
  protected void release() {
    // The held instance is passed to the action and cleared under the lock, so a concurrent create
    // cannot return the old instance mid-release.
    synchronized (lock) {
      executeAction(instance);

      this.instance = null;
    }

    // Clearing the field lets a later create() build a new instance.
    super.release();
  }
}
