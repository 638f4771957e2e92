package com.zenrolio.foundation.container.registration;

/**
 * Exception thrown when a requested service type cannot be resolved.
 */
@SuppressWarnings("serial")
public class ResolutionException extends RuntimeException {

  /**
   * Raised when a type cannot be instantiated or one of its constructor parameters cannot be
   * resolved.
   */
  public ResolutionException(final String message) {
    super(message);
  }

  public ResolutionException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
