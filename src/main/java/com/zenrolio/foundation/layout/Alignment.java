/*
 * Names the nine anchor points, as rows and columns, that AlignmentLayout can place a wrapped
 * layout at.
 */
package com.zenrolio.foundation.layout;

public enum Alignment {
       TopLeft,
       TopCenter,
       TopRight,
       CenterLeft,
       Center,
       CenterRight,
       BottomLeft,
       BottomCenter,
       BottomRight;
}
