package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.OneTimeAction;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

/**
 * Object creator base class.
 */
public abstract class ObjectFactory extends OneTimeAction {
  /**
   * Factories run once through OneTimeAction; starting one releases its held objects before the
   * base start logic runs.
   */
  private static final Logger logger = LoggerFactory.createLogger("ObjectFactory");

  /**
   * Releases the objects held by this factory; called from {@link #onStart()}.
   */
  protected void release() {
    // default implementation does nothing
  }

  @Override
  protected void onStart() {
    // Held objects are released before the base start runs.
    release();
    super.onStart();
  }

  /**
   * Creates a object of registered type.
   */
  public abstract Object create(ServiceResolver resolver);
}
