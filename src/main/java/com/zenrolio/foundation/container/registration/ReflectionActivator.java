/*
 * Static helpers that build an instance by reflection: findConstructor picks a public constructor,
 * then invokeConstructor resolves each parameter from a ServiceResolver and calls the constructor.
 * instantiate chains the two for one-off creation, while ConstructorObjectCreator caches the
 * chosen constructor and repeats only the invoke step. Failures surface as ResolutionException
 * carrying the class name.
 */
package com.zenrolio.foundation.container.registration;

import com.zenrolio.foundation.container.resolver.ServiceResolver;
import com.zenrolio.foundation.core.StringHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Collection of helper methods for jit reflection based creation a type.
 */
public final class ReflectionActivator {

  /**
   * Instantiates the specified type by reflection using the public contructor of
   * the type.
   */
  public static Object instantiate(final Class type, final ServiceResolver container) {
    final Constructor constructor = ReflectionActivator.findConstructor(type);
    return ReflectionActivator.invokeConstructor(constructor, constructor.getParameterTypes(), container);
  }

  /**
   * Invokes the constructor using the parameters from the container.
   */
  public static Object invokeConstructor(final Constructor constructor, final Class[] parameterTypes, final ServiceResolver container) {
    // Parameters are resolved in declaration order, one resolve per parameter. A failure on any
    // one of them stops the loop, and it is rethrown with the parameter type and the declaring
    // class added.
    final Object[] parameterValues = new Object[parameterTypes.length];
    for (int i = 0; i < parameterTypes.length; i++) {
      final Class parameterType = parameterTypes[i];
      try {
        parameterValues[i] = container.resolve(parameterType);
      } catch (final ResolutionException ex) {
        final String message = StringHelper.concat("Failed while resolving parameter of type '", parameterType.getName(), "' for class '", constructor.getDeclaringClass().getName(), "' : ", StringHelper
                .describe(ex));
        throw new ResolutionException(message, ex);
      }
    }

    try {
      return constructor.newInstance(parameterValues);
    } catch (final InvocationTargetException e) {
      final String message = StringHelper.concat("Failed while constructing type '", constructor.getDeclaringClass().getName(), "'");
      throw new ResolutionException(message, e.getTargetException());
    } catch (final InstantiationException e) {
      final String message = StringHelper.concat("Failed while constructing type '", constructor.getDeclaringClass().getName(), "'");
      throw new ResolutionException(message, e);
    } catch (final IllegalAccessException e) {
      final String message = StringHelper.concat("Failed while constructing type '", constructor.getDeclaringClass().getName(), "'");
      throw new ResolutionException(message, e);
    }
  }

  /**
   * Finds the public constructor with resolvable parameters and simplest
   * signature.
   */
  public static Constructor findConstructor(final Class type) {
    // Interfaces and primitives have no constructor to call. Abstract classes are not rejected
    // here and fail later in newInstance with InstantiationException.
    if (type.isInterface() || type.isPrimitive()) {

      final String message = StringHelper.concat("Cannot instantiate type '", type.getName(), "' because it is not a concrete non-primitive type.");
      throw new ResolutionException(message);
    }

    // getConstructors returns public constructors only, so a type with none yields an empty array
    // and the error below.
    final Constructor[] constructors = type.getConstructors();
    // Sorts by parameter count, fewest first, so the loop below takes the simplest usable
    // constructor. Arrays.sort on objects is stable, so ties keep the order getConstructors
    // returned, which is unspecified.
    Arrays.sort(constructors, new Comparator() {
      @Override
      public int compare(final Object o1, final Object o2) {
        return compareByParameterCount((Constructor) o1, (Constructor) o2);
      }

      public int compareByParameterCount(final Constructor c1, final Constructor c2) {
        return Integer.valueOf(c1.getParameterTypes().length).compareTo(Integer.valueOf(c2.getParameterTypes().length));
      }
    });

    Constructor constructor = null;
    // Example: constructors (String) and (Foo, Bar) sort in that order; (String) is skipped as
    // unresolvable and (Foo, Bar) is chosen.
    for (final Constructor candidate : constructors) {
      if (hasResolvableParameters(candidate)) {
        constructor = candidate;
        break;
      }
    }

    if (constructor == null) {
      final String message = StringHelper.concat(
              "Unable to find a constructor for type '",
              type.getName(),
              "' that has all parameters of non-primitive types. (Does it have a public constructor?)");
      throw new ResolutionException(message);
    }

    return constructor;
  }

  private static boolean hasResolvableParameters(final Constructor candidate) {
    for (final Class parameterType : candidate.getParameterTypes()) {
      if (!isResolvableType(parameterType)) {
        return false;
      }
    }

    return true;
  }

  private static boolean isResolvableType(final Class type) {
    // String and primitives count as unresolvable; any other type, arrays included, passes.
    return !type.isPrimitive() && type != String.class;
  }
}
