// Stand-in for the legacy Google AdMob mediation API's NetworkExtras: the marker type of the extras
// an AdRequest carries for mediated networks. Not part of the app.
package com.google.ads.mediation;

public interface NetworkExtras {
}
