package com.zenrolio.foundation.advertising.configuration;

/**
 * Banner height classes, in dp; the name is the "adsize" segment selector value.
 */
public enum AdSizeClass {
	BANNER(50),
	LEADERBOARD(90);

	private final int height;

	AdSizeClass(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public String getName() {
		// The names have no letter I, so the default locale cannot change the result: "banner",
		// "leaderboard".
		return name().toLowerCase();
	}

	public static AdSizeClass fromHeight(int heightDp) {
		// 90 and up is LEADERBOARD; anything lower, zero and negatives included, is BANNER.
		// Example: 60 gives BANNER.
		return heightDp >= LEADERBOARD.height ? LEADERBOARD : BANNER;
	}
}
