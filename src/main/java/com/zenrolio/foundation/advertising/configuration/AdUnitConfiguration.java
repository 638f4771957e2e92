package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all ad unit configurations.
 */
public abstract class AdUnitConfiguration {
    public static final int DEFAULT_SOFT_TIMEOUT_SECONDS = 15;

    private final String adUnitId;
    private final float showRate;
    private final int softTimeoutSeconds;
    private final Size fixedSizeDp;
    private final String settingsName;

    /**
     * Static registries shared by every configuration class; they must be filled before any
     * configuration is constructed.
     */
    private static HashMap providerFactoryMap = new HashMap();
    private static Map providerNameMap = new HashMap();
    private static Map providerRequiredDisplayTimeMap = new HashMap();

    public static final Size ADSIZE_320x50 = new Size(320, 50);
    public static final Size ADSIZE_468x60 = new Size(468, 60);
    public static final Size ADSIZE_480x60 = new Size(480, 60);
    public static final Size ADSIZE_600x90 = new Size(600, 90);
    public static final Size ADSIZE_728x90 = new Size(728, 90);

    /**
     * Creates ad unit configuration for specified ad unit ID.
     */
    protected AdUnitConfiguration(String adUnitId, AdUnitOptions options) {
        this.adUnitId = adUnitId;
        this.showRate = options.getShowRate();
        this.softTimeoutSeconds = options.getSoftTimeoutSeconds();
        this.fixedSizeDp = options.getFixedSizeDp();
        this.settingsName = options.getName();

        // Fails early if no factory was registered for this configuration class
        getFactoryClass();
    }

    /**
     * Unique identifier of the ad unit configuration.
     */
    public final String getAdUnitId() {
        return adUnitId;
    }

    public float getShowRate() {
        return showRate;
    }

    protected String getProviderName() {
        return getProviderName(this.getClass());
    }

    /**
     * Factory which produces ads from this configuration.
     */
    public Class getFactoryClass() {
        Class clazz = (Class) providerFactoryMap.get(getClass());

        if (clazz == null) {
            throw new RuntimeException("Factory for ad configuration '" + getProviderName() +
                    "' was not registered");
        }

        return clazz;
    }

    /**
     * Registers ad unit factory for specified ad configuration.
     */
    public static void registerProvider(Class configurationClass, Class factoryClass) {
        providerFactoryMap.put(configurationClass, factoryClass);
    }

    /**
     * Soft timeout period for this ad unit.
     */
    public final int getSoftTimeoutSeconds() {
        return softTimeoutSeconds;
    }

    /**
     * Checks if specified ad size fits within allotted space
     */
    public static boolean fitsInSpace(Size adSize, Size sizeAvailable) {
        return adSize.width <= sizeAvailable.width && adSize.height <= sizeAvailable.height;
    }

    /**
     * Checks if specified ad size is good fit for the allotted space.
     */
    public static boolean isGoodFit(Size adSize, Size sizeAvailable) {
        // The ad must fit and either fill the full height or cover more than half the area. For
        // example, 320x50 in 400x100 covers 16000 of 40000, which is under half and not full
        // height, so it fails.
        return fitsInSpace(adSize, sizeAvailable) && (adSize.height == sizeAvailable.height || adSize.area() > 0.5 * sizeAvailable.area());
    }

    /**
     * Returns modified configuration which fills allotted space available.
     */
    public AdUnitConfiguration optimizedForSpace(Size sizeAvailable) {
        return this;
    }

    /**
     * Fixed size that config is to be optimized for.
     */
    public Size getFixedSizeDp() {
        return fixedSizeDp;
    }

    /**
     * Selects best fitting ad size from a list.
     */
    public static Size selectBestSize(Size sizeAvailable, Size... adSizes) {
        Size bestSize = null;
        float maxArea = 0;

        for (Size adSize : adSizes) {
            // Ads 600 wide or wider only need to fit; narrower ads must also be a good fit.
            if (!fitsInSpace(adSize, sizeAvailable) || adSize.width < 600 && !isGoodFit(adSize, sizeAvailable)) {
                continue;
            }

            float area = adSize.area();
            // The strictly larger area wins, so on a tie the earlier size in the list is kept.
            // Returns null when nothing qualifies or no sizes are given.
            if (bestSize == null || maxArea < area) {
                bestSize = adSize;
                maxArea = area;
            }
        }

        return bestSize;
    }

    /**
     * Gets provider name from specified configuration class.
     */
    public static String getProviderName(Class clazz) {
        String providerName = null;

        if (clazz != null) {
            // The result is cached per class after the first lookup, and a null class returns
            // null.
            if ((providerName = (String) providerNameMap.get(clazz)) == null) {
                // The class must carry the AdUnitProvider annotation; without it, this call throws
                // a NullPointerException.
                providerName = ((AdUnitProvider) clazz.getAnnotation(AdUnitProvider.class)).name();
                providerNameMap.put(clazz, providerName);
            }
        }

        return providerName;
    }

    /**
     * Gets required ad display time in seconds for specified configuration class.
     */
    public static int getProviderRequiredDisplayTimeSeconds(Class clazz) {
        Integer requiredDisplayTimeSeconds = (Integer) providerRequiredDisplayTimeMap.get(clazz);

        if (requiredDisplayTimeSeconds == null) {
            // The annotation value is cached per class, and the class needs the annotation here as
            // well.
            requiredDisplayTimeSeconds = ((AdUnitProvider) clazz.getAnnotation(AdUnitProvider.class)).requiredDisplayTime();
            providerRequiredDisplayTimeMap.put(clazz, requiredDisplayTimeSeconds);
        }

        return requiredDisplayTimeSeconds;
    }

    /**
     * Gets provider settings name, falling back to the provider name.
     */
    public String getSettingsName() {
        // With no explicit name, settings lookup uses the annotation name, for example
        // "AdMobBanner".
        return settingsName == null ? getProviderName() : settingsName;
    }

    /**
     * Gets new ad unit options with current name and size, and specified show rate and soft timeout.
     */
    protected AdUnitOptions reconfigureWithOptions(float showRate, int softTimeoutSeconds) {
        // Carries over the name and fixed size, so a size set by optimizedForSpace survives
        // reapplying settings.
        return new AdUnitOptions(getSettingsName(), showRate, softTimeoutSeconds, getFixedSizeDp());
    }

    /**
     * Gets new ad unit options with current name, show rate and soft timeout, and specified size.
     */
    protected AdUnitOptions reconfigureWithSize(Size fixedSizeDp) {
        return new AdUnitOptions(getSettingsName(), getShowRate(), getSoftTimeoutSeconds(), fixedSizeDp);
    }

    /**
     * Checks if specified provider is registered.
     */
    public static boolean isRegistered(Class clazz) {
        return providerFactoryMap.containsKey(clazz);
    }

    /**
     * Reconfigures existing ad unit configuration with specified show rate and soft timeout.
     */
    public abstract AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds);

    /**
     * Actual banner ad size in DP.
     */
    public abstract Size getActualAdSize();

    /**
     * Id of this ad on the ad publisher.
     */
    public abstract String getId();

}
