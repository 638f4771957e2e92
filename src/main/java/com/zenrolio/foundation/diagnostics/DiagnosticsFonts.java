/*
 * Declares the named font file used for main text on the diagnostics screen.
 */
package com.zenrolio.foundation.diagnostics;

import com.zenrolio.foundation.layout.StringFill;

public class DiagnosticsFonts extends StringFill {
    public static final StringFill mainText = create("DiagnosticsText", "OsloPlus-Light.ttf");
}
