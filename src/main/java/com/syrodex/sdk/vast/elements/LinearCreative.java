package com.syrodex.sdk.vast.elements;

/**
 * A Creative element whose content is a Linear (video) ad.
 */
public class LinearCreative {
	private final Linear linear;

	/**
	 * Stores the linear as given; null is not rejected.
	 */
	public LinearCreative(Linear linear) {
		this.linear = linear;
	}

	public Linear getLinear() {
		return linear;
	}
}
