package com.zenrolio.foundation.advertising.settings;

/**
 * A provider named by a settings segment, with its show rate and timeout.
 */
public class AdSegmentProvider {
	private final String name;
	private final float showRate;
	private final int timeoutSeconds;

	/**
	 * Values are stored as given, with no range or null check.
	 */
	public AdSegmentProvider(String name, float showRate, int timeoutSeconds) {
		this.name = name;
		this.showRate = showRate;
		this.timeoutSeconds = timeoutSeconds;
	}

	public String getName() {
		return name;
	}

	public float getShowRate() {
		return showRate;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
}
