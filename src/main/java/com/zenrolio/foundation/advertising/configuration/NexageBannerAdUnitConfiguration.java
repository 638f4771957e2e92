/*
 * Describes a Nexage banner ad unit identified by a position string, from which both the id and
 * the dp size are derived. Static helpers turn an available space or a size class into a position.
 * One process-wide DCN value is shared by all Nexage units and cannot be changed to a different
 * value once set. Instances are immutable, and reconfigureWithShowRate copies the position into a
 * new unit.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "NexageBanner")
public class NexageBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public static final String AUTO_POSITION = "auto";
	public static final String BANNER_POSITION = "banner"; // 320x50
	public static final String LEADER_POSITION = "leader"; // 728x90
	
	// Keys
	public static final String AD_UNIT_ID_KEY = "position";
	public static final String DCN_KEY = "dcn";
	
	// Sizes
	public static final String AD_SIZE_BANNER = "banner"; // 320x50
	public static final String AD_SIZE_LEADER = "leader"; // 728x90
	
	// Global static DCN for all ad units.
	private static String nexageDcn;

	/**
	 * Sizes exist only for the banner and leader positions. Any other text, such as AUTO_POSITION,
	 * makes getActualAdSize return null.
	 */
	private final String position;

	public NexageBannerAdUnitConfiguration(final String adUnitId, final String position) {
		this(adUnitId, position, AdUnitOptions.Default);
	}
	
	public NexageBannerAdUnitConfiguration(final String adUnitId, final String position, final AdUnitOptions options) {
		super(adUnitId, options);
		
		if (position == null)
			throw new UnsupportedOperationException("Cannot have null 'position'");
		
		this.position = position;
	}
	
	public final String getPosition() {
		return position;
	}
	
	public static String bestSizeFor(final Size space) {
        // Both edges must reach the leaderboard size: 728x90 gives "leader", while 700x100 falls
        // back to "banner".
        if (space.height >= 90 && space.width >= 728) {
            return LEADER_POSITION;
        }

        return BANNER_POSITION;
	}	
	
	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new NexageBannerAdUnitConfiguration(getAdUnitId(), position, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return StringHelper.concat("Nexage ", getPosition());
	}
	
	@Override
	public Size getFixedSizeDp() {
		return getActualAdSize();
	}

	@Override
	public Size getActualAdSize() {
		return getSizeFromPosition(position);
	}
	
	public static Size getSizeFromPosition(final String position) {
		// Comparison uses equals, so case matters: "Banner" matches neither position and null is
		// returned.
		if(position.equals(NexageBannerAdUnitConfiguration.BANNER_POSITION)) {
			return AdUnitConfiguration.ADSIZE_320x50;
		} else if(position.equals(NexageBannerAdUnitConfiguration.LEADER_POSITION)) {
			return AdUnitConfiguration.ADSIZE_728x90;
		}
		
		return null;
	}
	
	public static String getGlobalDcn() {
		return nexageDcn;
	}
	
	public static void setGlobalDcn(final String dcn) {
		// A value can be set while the field is null, and the same value can be passed again. Once
		// a non-null value is stored, any different value, including null, throws
		// UnsupportedOperationException.
		if (NexageBannerAdUnitConfiguration.nexageDcn != null && !NexageBannerAdUnitConfiguration.nexageDcn.equals(dcn)) {
			throw new UnsupportedOperationException("Cannot change Nexage DCN once set.");
		}
		
		NexageBannerAdUnitConfiguration.nexageDcn = dcn;
	}
	
	public static String positionFromAdSizeClass(final AdSizeClass sizeClass) {
		// Every size class other than LEADERBOARD, null included, maps to the banner position.
		return sizeClass == AdSizeClass.LEADERBOARD ? NexageBannerAdUnitConfiguration.LEADER_POSITION : NexageBannerAdUnitConfiguration.BANNER_POSITION;
	}
}
