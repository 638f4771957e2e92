/*
 * Shows and hides an ad unit by delegating directly to the unit, with no layout or animation work
 * of its own.
 */
package com.zenrolio.foundation.advertising.mediation;

import com.zenrolio.foundation.advertising.provider.IAdUnit;

public class SimpleAdUnitDisplay implements IAdUnitDisplay {

    @Override
    public void show(IAdUnit adUnit) {
        adUnit.showAd();
    }

    @Override
    public void hide(IAdUnit adUnit, boolean visibleToLayout) {
        adUnit.hideAd(visibleToLayout);
    }
}
