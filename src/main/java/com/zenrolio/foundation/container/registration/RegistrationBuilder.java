package com.zenrolio.foundation.container.registration;

public class RegistrationBuilder {

  private final Class registeredType;
  private final RegistrationStore store;
  private final boolean exclusive;

  public RegistrationBuilder(final Class registeredType, final RegistrationStore store, final boolean exclusive) {
    this.registeredType = registeredType;
    this.store = store;
    this.exclusive = exclusive;
  }

  /**
   * Registers a specific implementation for this interface.
   */
  public void registerImplementation(final Class implementationType) {
    // Always creates a singleton-scoped implementation registration; the builder's flag is passed
    // separately to the store.
    addImplementation(implementationType, true);
  }


  /**
   * Registers a specific creator for this interface.
   */
  public void registerFactory(final ObjectCreator objectCreator) {
    // The registered type is also the implementation type here, because the supplied creator
    // builds the instance.
    final ImplementationRegistration registration = new ImplementationRegistration(registeredType, registeredType, store, true, objectCreator);
    store.add(registration, exclusive);
  }


  /**
   * Registers the given instance for this type and returns its registration.
   */
  public SingletonInstanceRegistration registerInstance(final Object instance) {
    final SingletonInstanceRegistration registration = new SingletonInstanceRegistration(registeredType, store, instance);
    store.add(registration, exclusive);
    return registration;
  }

  /**
   * Registers this type to be resolved by resolving the given {@code targetType}.
   */
  public void registerCast(final Class targetType) {
    // Resolving the registered type delegates to resolving targetType through the resolver.
    final CastRegistration castRegistration = new CastRegistration(registeredType, targetType, store);
    store.add(castRegistration, exclusive);
  }

  /**
   * The parameter sets the registration's scope, while the builder's exclusive flag is what the
   * store receives; the two are separate.
   */
  private void addImplementation(final Class implementationType, final boolean singleton) {
    final ImplementationRegistration registration = new ImplementationRegistration(registeredType, implementationType, store, singleton);
    store.add(registration, exclusive);
  }
}
