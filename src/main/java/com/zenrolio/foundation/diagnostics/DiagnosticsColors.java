/*
 * Declares two named fills through Fill.create, one for the diagnostics screen background and one
 * for its main text.
 */
package com.zenrolio.foundation.diagnostics;

import com.zenrolio.foundation.layout.Color;
import com.zenrolio.foundation.layout.Fill;

public class DiagnosticsColors extends Fill {
    public static final Fill screenBackground = create("DiagnosticsBackground", new Color(0, 0, 0, 180));
    public static final Fill mainText = create("DiagnosticsText", Color.WHITE);
}
