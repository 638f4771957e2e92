// Stand-in for the legacy Google AdMob mediation API's MediationAdRequest: the request details the
// SDK passes to a custom event (the app reads none of them). Not part of the app.
package com.google.ads.mediation;

public class MediationAdRequest {
}
