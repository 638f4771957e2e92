/*
 * Base settings class for ad providers. Every id getter returns null here, and each supports check
 * is true only when a subclass overrides the getter it tests so that it returns a non-null value.
 * A subclass turns a provider on by overriding those getters.
 */
package com.zenrolio.foundation.ads.mediation;

public abstract class AdProviderSettings {

	public String getAmazonAdUnitId() {
		return null;
	}

	public boolean supportsAmazonAds() {
		return getAmazonAdUnitId() != null;
	}
	
	public String getAdMobMediatedBannerAdUnitId() {
		return null;
	}
	
	public String getAdMobMediatedLeaderboardAdUnitId() {
		return null;
	}
	
	/**
	 * Support here depends on the banner id alone; the leaderboard id is not checked.
	 */
	public boolean supportsAdmobMediation() {
		return getAdMobMediatedBannerAdUnitId() != null;
	}
	
	public String getAdMobFillAdUnitId() {
		return null;
	}
	
	public boolean supportsAdmobAds() {
		return getAdMobFillAdUnitId() != null;
	}
	
	public String getAttAdUnitId() {
		return null;
	}
	
	public String getAttAppSecret() {
		return null;
	}
	
	public String getAttAdCategory() {
		return null;
	}
		
	public String getAttUdid() {
		return null;
	}

	/**
	 * Support depends only on the unit id; the secret, category and udid getters are not checked.
	 */
	public boolean supportsAttAds() {
		return getAttAdUnitId() != null;
	}
	
	public String getMillennialPublisherId() {
		return null;
	}
	
	public boolean supportsMillennialAds() {
		return getMillennialPublisherId() != null;
	}
	
	public String getFacebookAdUnitId() {
		return null;
	}

	public boolean supportsFacebookAds() {
		return getFacebookAdUnitId() != null;
	}
	
	public String getMoPubMediated320x50UnitId() {
		return null;
	}

	public String getMoPubMediated728x90UnitId() {
		return null;
	}

	/**
	 * Each of the three MoPub support checks tests only its 320x50 id; the 728x90 ids are never
	 * checked.
	 */
	public boolean supportsMopubMediation() {
		return getMoPubMediated320x50UnitId() != null;
	}

	public String getMoPub320x50UnitId() {
		return null;
	}

	public String getMoPub728x90UnitId() {
		return null;
	}

	public boolean supportsMopubStandardAds() {
		return getMoPub320x50UnitId() != null;
	}

	public String getMoPubPremium320x50UnitId() {
		return null;
	}

	public String getMoPubPremium728x90UnitId() {
		return null;
	}

	public boolean supportsMoPubPremiumAds() {
		return getMoPubPremium320x50UnitId() != null;
	}

	public String getRubiconAccountId() {
		return null;
	}

	public String getRubicon320x50UnitId() {
		return null;
	}

	public String getRubicon728x90UnitId() {
		return null;
	}

	/**
	 * Support depends on the account id, not on either unit id.
	 */
	public boolean supportsRubiconAds() {
		return getRubiconAccountId() != null;
	}

	public String getNexageDcn() {
		return null;
	}

	public boolean supportsNexageAds() {
		return getNexageDcn() != null;
	}

	/**
	 * Unlike the other ids, this one has no support check.
	 */
	public String getMobileCoreAdUnitId() {
		return null;
	}
}
