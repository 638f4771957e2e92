/*
 * Multiton factory that remembers every instance it creates and, on release, executes each one as
 * an Action before forgetting them all. ImplementationRegistration selects it for non-singleton
 * registrations whose registered type is an Action. The constructor rejects any implementation
 * type that is not an Action, which is what makes the casts in create and release hold.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.callbacks.Action;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements creation of service type as a new instance each time with tracking.
 * The tracked objects are executed and forgotten when the factory is released.
 */
public class TrackingObjectFactory extends MultitonObjectFactory {

  private final List trackedObjects;
  private final Object lock;

  public TrackingObjectFactory(final Class registeredType, final Class implementationType, final ObjectCreator creator) {
    super(registeredType, implementationType, creator);


    if (!Action.class.isAssignableFrom(this.getImplementationType())) {
      final String message = StringHelper.concat("Invalid type for Tracking. Type '", this.getImplementationType().getName(), "' must be IDisposable.");
      throw new RegistrationException(message);
    }

    this.trackedObjects = new LinkedList();
    this.lock = new Object();
  }

  @Override
  public Object create(final ServiceResolver resolver) {
    final Object instance = super.create(resolver);

    // A separate lock guards the list, so concurrent creates and a release do not interleave.
    synchronized (lock) {
      trackedObjects.add((Action) instance);
    }

    return instance;
  }

  @Override
  protected void release() {

    synchronized (lock) {

      for (final Object instance : trackedObjects) {
        ((Action) instance).execute();
      }

      // Clearing after execution means a second release executes nothing again.
      trackedObjects.clear();
    }

    super.release();
  }
}
