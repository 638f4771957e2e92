/*
 * Contract a container uses to resolve a registered type, check its scope and copy the
 * registration into another container.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;

public interface Registration {

  AbstractRegistration copyWith(Lockable container);

  Object resolve(ServiceResolver resolver);

  boolean isSingleton();

  Class getRegisteredType();
}
