/*
 * Registered with AdMobAdMediator; AdMobAdUnit calls create while building its request.
 */
package com.zenrolio.foundation.advertising.admob;

public interface IExtrasFactory {

    void create(IExtrasHelper extrasHelper);
}
