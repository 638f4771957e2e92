// Stand-in for Amazon Mobile Ads' Ad: the ad object (an AdLayout) that AdListener events name. Not
// part of the app.
package com.amazon.device.ads;

public interface Ad {
}
