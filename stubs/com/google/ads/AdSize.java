// Stand-in for the legacy Google AdMob SDK's AdSize (com.google.ads): the banner size that the
// stand-in gms AdView hands to a custom event, which reads nothing of it. Not part of the app.
package com.google.ads;

public final class AdSize {
}
