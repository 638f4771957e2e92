/*
 * Intermediate base for registrations that carry a singleton-or-not scope. It adds no state and
 * only forwards both constructors, including the copy one that keeps the source's scope.
 */
package com.zenrolio.foundation.container.registration;

/**
 * Registration that manages scope the instance.
 */
public abstract class ScopedRegistration extends AbstractRegistration {

  protected ScopedRegistration(final Class registeredType, final Lockable container) {
    super(registeredType, container);
  }

  protected ScopedRegistration(final Class registeredType, final Lockable container, final ScopedRegistration registration) {
    super(registeredType, container, registration);
  }
}
