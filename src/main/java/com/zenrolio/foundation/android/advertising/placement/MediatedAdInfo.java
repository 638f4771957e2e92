package com.zenrolio.foundation.android.advertising.placement;

/**
 * Contains label for specific mediated ad and type of that mediated ad.
 *
 */
public class MediatedAdInfo {
    
    /**
     * Label of the mediated ad; null is stored as given.
     */
    private final String label;
    
    /**
     * Raw class of the mediated ad type.
     */
    private final Class mediatedAdType;
    
    public MediatedAdInfo(String label, Class mediatedAdType) {
        this.label = label;
        this.mediatedAdType = mediatedAdType;
    }
    
    public String getLabel() {
        return label;
    }

    public Class getMediatedAdType() {
        return mediatedAdType;
    }

}
