/*
 * Holds the shared state of a registration: the registered type, a singleton flag and a lazily
 * built ObjectFactory. Subclasses supply createFactory and createCopy. The first resolve builds
 * the factory under a double-checked lock, and every later call goes to that same factory, so a
 * factory that caches its instance keeps it across resolves. Configuration calls such as
 * disableSingleton must run before the container reports itself locked.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.OneTimeAction;
import com.google.j2objc.annotations.Weak;

/**
 * Base class for all registrations.
 */
public abstract class AbstractRegistration extends OneTimeAction implements Registration {

  @Weak
  private final Lockable container;
  private final Object lock;
  private Class registeredType;
  private boolean singleton;
  private volatile ObjectFactory objectFactory;

  protected AbstractRegistration(final Class registeredType, final Lockable container) {
    this.container = container;
    this.singleton = true;
    this.lock = new Object();

    this.registeredType = registeredType;
  }

  protected AbstractRegistration(final Class registeredType, final Lockable container, final AbstractRegistration registration) {
    this(registeredType, container);
    // Only the scope flag is copied from the source registration; the factory is not shared, so
    // the copy builds its own on its first resolve.
    this.singleton = registration.isSingleton();
  }

  /**
   * Indicates whether the same instance of the type must be returned on every
   * resolve.
   */
  @Override
  public boolean isSingleton() {
    return singleton;
  }

  /**
   * Switches the registration so that a new instance is created on every
   * resolve.
   */
  protected void disableSingleton() {
    ensureConfigurable();

    this.singleton = false;
  }

  @Override
  public Class getRegisteredType() {
    return registeredType;
  }

  @Override
  public AbstractRegistration copyWith(final Lockable container) {
    return createCopy(container);
  }

  protected abstract AbstractRegistration createCopy(final Lockable container);

  @Override
  public Object resolve(final ServiceResolver resolver) {
    if (objectFactory == null) {
      synchronized (lock) {
        if (objectFactory == null) {
          objectFactory = createFactory();
        }
      }
    }

    return objectFactory.create(resolver);
  }

  protected abstract ObjectFactory createFactory();

  protected void ensureConfigurable() {
    if (container.isLocked()) {
      throw new RegistrationException("Cannot configure registrations after container is locked.");
    }
  }

  @Override
  protected void onStart() {
    executeAction(objectFactory);
    super.onStart();
  }
}
