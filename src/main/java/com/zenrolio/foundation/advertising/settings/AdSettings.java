/*
 * Groups all parsed segment settings with the file's version and optional primary URL, and picks
 * the segment that fits a request best.
 */
package com.zenrolio.foundation.advertising.settings;

import java.util.Iterator;
import java.util.Map;

public class AdSettings {
    private final Iterable allAdSegmentSettings;
    private String version;
    private final String primaryUrl;

    public AdSettings(Iterable allAdSegmentSettings, String version, String primaryUrl) {
        this.allAdSegmentSettings = allAdSegmentSettings;
        this.version = version;
        this.primaryUrl = primaryUrl;
    }

    /**
     * Scores start at 0, so a segment that fails to match (-1) is never chosen, and null is
     * returned when none match. Because the test is >=, a later segment with an equal score wins:
     * scores 2, 2 select the second.
     */
    public AdSegmentSettings findForSegment(Map segment) {
        AdSegmentSettings mostPopularRule = null;
        int mostPopularScore = 0;
        Iterator iterator = allAdSegmentSettings.iterator();
        while (iterator.hasNext()) {
            AdSegmentSettings settings = (AdSegmentSettings) iterator.next();
            int matchScore = settings.match(segment);
            if (matchScore >= mostPopularScore) {
                mostPopularScore = matchScore;
                mostPopularRule = settings;
            }
        }
        return mostPopularRule;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getVersion() {
        return version;
    }
}
