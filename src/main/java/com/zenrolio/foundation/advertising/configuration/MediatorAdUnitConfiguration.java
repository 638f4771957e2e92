/*
 * Base for ad units that run through a mediator. It adds a mutable target label, which starts null
 * and changes only through setTargetLabel, and it requires each subclass to produce a renamed copy
 * via reconfigureWithName.
 */
package com.zenrolio.foundation.advertising.configuration;

public abstract class MediatorAdUnitConfiguration extends AdUnitConfiguration {
	private String targetLabel;

	protected MediatorAdUnitConfiguration(final String adUnitId, final AdUnitOptions options) {
		super(adUnitId, options);
	}
	
	public String getTargetLabel() {
		return targetLabel;
	}

	public void setTargetLabel(final String targetLabel) {
		this.targetLabel = targetLabel;
	}

	public abstract MediatorAdUnitConfiguration reconfigureWithName(final String name);
}
