/*
 * Creates instances of one concrete type by reflection. The constructor is chosen once, here,
 * through ReflectionActivator.findConstructor, which throws ResolutionException early if none
 * fits. Each create then resolves the parameters afresh and casts the result to the type.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;

import java.lang.reflect.Constructor;

public class ConstructorObjectCreator implements ObjectCreator {

  private final Class type;
  private final Constructor constructor;
  private final Class[] parameterTypes;

  public ConstructorObjectCreator(final Class type) {
    this.type = type;
    constructor = ReflectionActivator.findConstructor(this.type);
    parameterTypes = constructor.getParameterTypes();
  }

  @Override
  public Object create(final ServiceResolver resolver) {
    return type.cast(ReflectionActivator.invokeConstructor(constructor, parameterTypes, resolver));
  }

}
