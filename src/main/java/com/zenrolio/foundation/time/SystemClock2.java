/*
 * A Clock backed by system wall time. now wraps System.currentTimeMillis in a private time point
 * that orders by milliseconds and can be shifted by an offset. The public static instance field
 * holds one shared clock.
 */
package com.zenrolio.foundation.time;

public class SystemClock2 implements Clock {

    public static final Clock instance = new SystemClock2();

    @Override
    public TimePoint now() {
        return new SystemTimePoint(System.currentTimeMillis());
    }

    private class SystemTimePoint implements TimePoint {

        private long millis;

        public SystemTimePoint(long millis) {
            this.millis = millis;
        }

        @Override
        public int compareTo(TimePoint another) {
            // Only points of this private type are ordered by their milliseconds; any other
            // TimePoint compares as equal and gives 0.
            if (another instanceof SystemTimePoint) {
                return Long.valueOf(millis).compareTo(Long.valueOf(((SystemTimePoint) another).millis));
            }
            return 0;
        }

        @Override
        public TimePoint plus(int millis) {
            // The int offset is widened and added to the long, so 1000 plus 500 gives 1500, and a
            // negative offset moves the point back.
            return new SystemTimePoint(this.millis + millis);
        }

    }
}
