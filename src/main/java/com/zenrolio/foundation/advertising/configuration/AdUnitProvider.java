package com.zenrolio.foundation.advertising.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an ad unit configuration's provider; a required display time of 0 leaves the
 * sequencer's own display time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdUnitProvider {
	/**
	 * Kept at run time so the provider can be read by reflection from the configuration class.
	 */
	String name();

	int requiredDisplayTime() default 0;
}
