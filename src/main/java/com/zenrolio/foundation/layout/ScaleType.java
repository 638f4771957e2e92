/*
 * Names six fit modes for scaling content into a box.
 */
package com.zenrolio.foundation.layout;

public enum ScaleType {
    FitXy,
    FitEnd,
    FitCenter,
    FitStart,
    FitLeftCenter,
    FitRightCenter;
}
