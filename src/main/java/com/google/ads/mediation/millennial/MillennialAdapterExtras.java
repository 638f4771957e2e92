/*
 * Adds nothing to the inherited extras; only its own type sets it apart.
 */
package com.google.ads.mediation.millennial;

import com.zenrolio.foundation.advertising.admob.MediatedAdHelpersExtras;

public final class MillennialAdapterExtras extends MediatedAdHelpersExtras {

}
