// Stand-in for Facebook Audience Network's Ad: the ad a listener callback is about. Not the real
// SDK.
package com.facebook.ads;

public interface Ad {
}
