package com.syrodex.sdk.vast.elements;

/**
 * The Creatives element of an InLine ad, holding its linear creative.
 */
public class Creatives {
	private final LinearCreative linearCreative;

	/**
	 * Stores the creative as given; null is not rejected.
	 */
	public Creatives(LinearCreative linearCreative) {
		this.linearCreative = linearCreative;
	}

	public LinearCreative getLinearCreative() {
		return linearCreative;
	}
}
