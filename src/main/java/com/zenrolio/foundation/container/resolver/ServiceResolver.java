package com.zenrolio.foundation.container.resolver;

import com.zenrolio.foundation.container.ManagedContainer;

/**
 * Resolves services of given type.
 */
public abstract class ServiceResolver {

  /**
   * Resolves an instance of the given type and casts it to that type.
   */
  public <T> T resolve(final Class<T> type) {
    // Throws ClassCastException if the resolver returns an object that is not an instance of the
    // given type; a null result passes the cast unchanged.
    return type.cast(resolveObject(type));
  }

  /**
   * Creates a new instance of the given type on each call and casts it to
   * that type.
   */
  public <T> T createNew(final Class<T> type) {
    return type.cast(createObject(type));
  }

  /**
   * Creates a child container with the given name.
   */
  public abstract ManagedContainer createChildContainer(String name);

  /**
   * Resolves an instance of the type through the registrations, reusing a singleton where one applies.
   */
  public abstract Object resolveObject(final Class type);

  /**
   * Builds a new instance of the type on each call.
   */
  public abstract Object createObject(final Class type);
}
