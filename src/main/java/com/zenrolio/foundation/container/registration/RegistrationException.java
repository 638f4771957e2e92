/*
 * Unchecked error for invalid configuration, thrown for example by ensureConfigurable after
 * locking and by TrackingObjectFactory for a non-Action implementation.
 */
package com.zenrolio.foundation.container.registration;

/**
 * Exception thrown when registration fails.
 */
@SuppressWarnings("serial")
public class RegistrationException extends RuntimeException {
  public RegistrationException(final String message) {
    super(message);
  }

  public RegistrationException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
