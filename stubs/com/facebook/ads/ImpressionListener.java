// Stand-in for Facebook Audience Network's ImpressionListener. The project only passes it along;
// the stand-in reports no impressions, so it has no methods. Not the real SDK.
package com.facebook.ads;

public interface ImpressionListener {
}
