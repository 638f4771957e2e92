package com.zenrolio.foundation.advertising.settings;

/**
 * A device value that a segment selector can match, with the weight the match scores.
 */
public class SegmentCriterion {
	private final String value;
	private final int weight;

	/**
	 * Stored as given; neither the value nor the weight is checked.
	 */
	public SegmentCriterion(String value, int weight) {
		this.value = value;
		this.weight = weight;
	}

	public String getValue() {
		return value;
	}

	public int getWeight() {
		return weight;
	}
}
