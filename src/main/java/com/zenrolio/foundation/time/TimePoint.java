/*
 * A comparable moment that can be shifted by a number of milliseconds.
 */
package com.zenrolio.foundation.time;

public interface TimePoint {

    int compareTo(TimePoint another);

    TimePoint plus(int millis);
}
