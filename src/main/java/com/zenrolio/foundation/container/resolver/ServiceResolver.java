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
    return type.cast(resolveNew(type));
  }

  /**
   * Gets the previously resolved instance of the given type and casts it to
   * that type.
   */
  public <T> T resolveExisting(final Class<T> type) {
    return type.cast(resolveCached(type));
  }

  /**
   * Looks up the managed container bound under the given name.
   */
  public abstract ManagedContainer getBinding(String name);

  /**
   * Produces an instance of the type without consulting previously resolved instances.
   */
  public abstract Object resolveNew(final Class type);

  /**
   * Returns an instance of the type that was resolved earlier, if one exists.
   */
  public abstract Object resolveCached(final Class type);
}
