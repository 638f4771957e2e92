// Stand-in for Amazon Mobile Ads' AdProperties: describes a loaded ad in onAdLoaded (the app reads
// nothing from it). Not part of the app.
package com.amazon.device.ads;

public class AdProperties {
}
