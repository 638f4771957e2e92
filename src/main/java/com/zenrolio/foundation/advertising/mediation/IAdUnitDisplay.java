package com.zenrolio.foundation.advertising.mediation;

import com.zenrolio.foundation.advertising.provider.IAdUnit;

/**
 * Shows and hides ad units.
 */
public interface IAdUnitDisplay {
	void show(IAdUnit adUnit);

	void hide(IAdUnit adUnit, boolean visibleToLayout);
}
