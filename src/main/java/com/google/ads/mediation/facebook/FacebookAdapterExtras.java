/*
 * Adds no members; it only gives the inherited extras a Facebook-specific type.
 */
package com.google.ads.mediation.facebook;

import com.zenrolio.foundation.advertising.admob.MediatedAdHelpersExtras;

public final class FacebookAdapterExtras extends MediatedAdHelpersExtras {

}
