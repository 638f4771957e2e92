/*
 * Holds one ad segment's name, selector map, provider list and default refresh interval, and
 * scores a requested segment against its selectors; the parser builds instances and AdSettings
 * picks the best one.
 */
package com.zenrolio.foundation.advertising.settings;

import java.util.Map;
import java.util.Set;

public class AdSegmentSettings {
    private final String name;
    private final Map segmentSelectors;
    private final Iterable providers;
    private int defaultAdRefreshIntervalSeconds;

    public AdSegmentSettings(String name, Map segmentSelectors, Iterable providers, int defaultAdRefreshIntervalSeconds) {
        this.name = name;
        this.segmentSelectors = segmentSelectors;
        this.providers = providers;
        this.defaultAdRefreshIntervalSeconds = defaultAdRefreshIntervalSeconds;
    }

    /**
     * Returns -1 if the request has fewer entries than this segment has selectors, or if any
     * selector's lowercased name has no criterion whose value equals it ignoring case. Otherwise
     * it returns the sum of the matched criteria's weights: two selectors matched with weights 3
     * and 1 give 4, and a segment with no selectors gives 0.
     */
    public int match(Map matchingSelectors) {
        if (matchingSelectors.size() < segmentSelectors.size()) {
            return -1;
        }
        int selectorCount = 0;
        for (Map.Entry entry : (Set<Map.Entry>) segmentSelectors.entrySet()) {
            SegmentCriterion criterion = (SegmentCriterion) matchingSelectors.get(((String) entry.getKey()).toLowerCase());
            if (criterion != null && criterion.getValue().equalsIgnoreCase((String) entry.getValue())) {
                selectorCount += criterion.getWeight();
            } else {
                return -1;
            }
        }
        return selectorCount;
    }

    public Iterable getProviders() {
        return providers;
    }

    public String getName() {
        return name;
    }

    public int getDefaultAdRefreshIntervalSeconds() {
        return defaultAdRefreshIntervalSeconds;
    }
}
