package com.syrodex.sdk.vast.elements;

/**
 * The InLine ad of a VAST document, holding its creatives.
 */
public class InLine {
	private final Creatives creatives;

	/**
	 * Stores the creatives as given; null is not rejected.
	 */
	public InLine(Creatives creatives) {
		this.creatives = creatives;
	}

	public Creatives getCreatives() {
		return creatives;
	}
}
