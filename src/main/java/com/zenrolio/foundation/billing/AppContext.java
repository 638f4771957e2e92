/*
 * Empty interface; RatingsBehavior's factory resolves it from the service resolver as a
 * dependency.
 */
package com.zenrolio.foundation.billing;

public interface AppContext {

}
