/*
 * Registration that maps its registered type onto a target type. Its factory is a
 * CastObjectFactory built from both types. A copy for another container keeps the target type and,
 * through the base copy constructor, the singleton flag.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.core.StringHelper;

/**
 * Registration that casts to specified type.
 */
public class CastRegistration extends ScopedRegistration {

  private final Class targetType;

  public CastRegistration(final Class registeredType, final Class targetType, final Lockable container) {
    super(registeredType, container);
    this.targetType = targetType;
  }

  protected CastRegistration(final Class registeredType, final Class targetType, final Lockable container, final CastRegistration registration) {
    super(registeredType, container, registration);
    this.targetType = targetType;
  }

  @Override
  protected AbstractRegistration createCopy(final Lockable container) {
    return new CastRegistration(super.getRegisteredType(), targetType, container, this);
  }

  @Override
  protected ObjectFactory createFactory() {
    return new CastObjectFactory(super.getRegisteredType(), targetType);
  }

  @Override
  public String toString() {
    // Reads, for example, "Resolve A from B." for a registration of A cast to B.
    return StringHelper.concat("Resolve ", getRegisteredType().getName(), " from ", targetType.getName(), ".");
  }
}
