package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.logging.ContractUtils;

/**
 * Represents a singleton registration bound to a specific instance.
 */
public class SingletonInstanceRegistration extends ScopedRegistration {

  private final Object instance;
  /**
   * Stays false until initialize() is called, which decides whether onStart() passes the instance
   * to the action.
   */
  private boolean initialized;

  /**
   * Creates a registration that resolves to a given instance.
   */
  public SingletonInstanceRegistration(final Class registeredType, final Lockable container, final Object instance) {
    super(registeredType, container);
    // A null instance is rejected here, so the factory built later always holds a non-null object.
    ContractUtils.requireNotNull(instance);

    this.instance = instance;
  }

  protected SingletonInstanceRegistration(final Class registeredType, final Lockable container, final SingletonInstanceRegistration registration) {
    super(registeredType, container, registration);
    this.instance = registration.instance;
  }

  /**
   * Marks the registration so that the instance is no longer passed to the
   * action when this registration starts.
   */
  public void initialize() {
    // Throws RegistrationException once the container is locked, so initialize() must be called
    // during configuration.
    ensureConfigurable();

    initialized = true;
  }

  @Override
  protected AbstractRegistration createCopy(final Lockable container) {
    return new SingletonInstanceRegistration(getRegisteredType(), container, this);
  }

  @Override
  protected ObjectFactory createFactory() {
    return new StaticInstanceObjectFactory(instance);
  }

  @Override
  protected void onStart() {
    // Passes the instance to the action on start only if it has not been marked initialized; the
    // base onStart then handles the factory.
    if (!initialized) {
      executeAction(instance);
    }

    super.onStart();
  }

  @Override
  public String toString() {
    return StringHelper.concat("Resolve ", getRegisteredType().getName(), " as singleton instance.");
  }
}
