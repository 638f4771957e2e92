/*
 * Empty type that ClockWrapper implements.
 */
package com.zenrolio.foundation.time;

public interface Timed {

}
