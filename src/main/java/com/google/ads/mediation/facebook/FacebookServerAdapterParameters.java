/*
 * Carries the mediation server's pubid value, mapped by annotation into pubIdNumber.
 */
package com.google.ads.mediation.facebook;

import com.google.ads.mediation.MediationServerParameters;

public class FacebookServerAdapterParameters extends MediationServerParameters {
	@Parameter(name = "pubid")
	public String pubIdNumber;
}
