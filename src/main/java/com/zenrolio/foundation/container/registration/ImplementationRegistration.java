package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.callbacks.Action;

/**
 * Used to register a specific type that builds a specific service type.
 */
public class ImplementationRegistration extends ScopedRegistration implements ObjectCreator {

  private final ObjectCreator creator;
  private final Class implementationType;

  /**
   * Creates implementation registration using the creator that uses the
   * implementation to create a instance of requested type.
   */
  public ImplementationRegistration(final Class registeredType, final Class implementationType, final Lockable container, final boolean isSingleton) {
    // The implementation's constructor is selected here, so a type without a usable public
    // constructor fails at registration rather than at first resolve.
    this(registeredType, implementationType, container, isSingleton, new ConstructorObjectCreator(implementationType));
  }

  /**
   * Creates implementation registration using the creator that requests custom
   * creator to create a instance of requested type.
   */
  public ImplementationRegistration(final Class registeredType, final Class implementationType, final Lockable container, final boolean isSingleton, final ObjectCreator creator) {
    super(registeredType, container);
    // Registrations default to singleton, so only the non-singleton case needs a change; disableSingleton()
    // throws RegistrationException if the container is already locked.
    if (!isSingleton) {
      disableSingleton();
    }

    this.creator = creator;
    this.implementationType = implementationType;
  }

  /**
   * Copy constructor: shares the creator of the source registration and takes the singleton flag
   * from it through the base class.
   */
  protected ImplementationRegistration(final Class registeredType, final Class implementationType, final Lockable container, final ImplementationRegistration implementationRegistration) {
    super(registeredType, container, implementationRegistration);
    this.creator = implementationRegistration.creator;
    this.implementationType = implementationType;
  }

  @Override
  protected AbstractRegistration createCopy(final Lockable container) {
    return new ImplementationRegistration(getRegisteredType(), implementationType, container, this);
  }

  @Override
  protected ObjectFactory createFactory() {
    // Singletons share one instance; non-singleton Action types are tracked so they can be
    // executed on release; any other type gets a new untracked instance per resolve.
    return isSingleton()
            ? new SingletonObjectFactory(getRegisteredType(), implementationType, creator)
            : Action.class.isAssignableFrom(getRegisteredType())
            ? new TrackingObjectFactory(getRegisteredType(), implementationType, creator)
            : new MultitonObjectFactory(getRegisteredType(), implementationType, creator);
  }

  @Override
  public String toString() {
    return StringHelper.concat(
            "Resolve ",
            getRegisteredType().getName(), " ",
            "as ", isSingleton() ? "singleton" : "multiple instances", " of ",
            implementationType.getName(), ".");
  }

  @Override
  public Object create(final ServiceResolver resolver) {

    // Delegates to the configured creator, so this registration can itself act as a creator.
    return creator.create(resolver);
  }
}
