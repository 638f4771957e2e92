// Stand-in for the legacy Google AdMob mediation API's MediationServerParameters: fills a
// subclass's @Parameter fields from the server's parameter map by name. Not part of the app.
package com.google.ads.mediation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Map;

public abstract class MediationServerParameters {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        String name();
    }

    public static final class MappingException extends Exception {
        public MappingException(String message) {
            super(message);
        }
    }

    /** Sets each @Parameter field whose name is a key of the map; other fields keep their value. */
    public void load(Map<String, String> parameters) throws MappingException {
        for (Class<?> type = getClass(); type != MediationServerParameters.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Parameter parameter = field.getAnnotation(Parameter.class);
                // An absent key is skipped here and is never an error, whereas the legacy API
                // throws MappingException for a missing required parameter.
                if (parameter == null || !parameters.containsKey(parameter.name())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, parameters.get(parameter.name()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new MappingException("Cannot set " + field.getName() + " from " + parameter.name() + ": " + e);
                }
            }
        }
    }
}
