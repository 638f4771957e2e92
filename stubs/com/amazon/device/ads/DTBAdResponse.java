// Stand-in for Amazon DTB's DTBAdResponse: the bids one loadAd call got, as price points. The ads
// are the price points of requested slots; their MoPub keywords are "amznslots:<price point>" for
// each, then "amzn_b:<bid id>". Not the real SDK.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

public class DTBAdResponse {
    private final List<PricePoint> pricePoints = new ArrayList<>();
    private String bidId;

    void setBidId(String bidId) {
        this.bidId = bidId;
    }

    void putPricePoint(PricePoint pricePoint) {
        pricePoints.add(pricePoint);
    }

    /** The price points' keys with their sizes, for logs. */
    String getDefaultPricePoints() {
        StringBuilder text = new StringBuilder();
        for (PricePoint pricePoint : pricePoints) {
            text.append(text.length() == 0 ? "" : ", ").append(pricePoint.key).append(" (").append(pricePoint.sizeKey).append(')');
        }
        return text.toString();
    }

    public int getAdCount() {
        return getDTBAds().size();
    }

    public List<DTBAdSize> getDTBAds() {
        List<DTBAdSize> ads = new ArrayList<>();
        for (PricePoint pricePoint : pricePoints) {
            if (pricePoint.slotUUID != null) {
                String[] size = pricePoint.sizeKey.split("x");
                ads.add(new DTBAdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]), pricePoint.slotUUID));
            }
        }
        return ads;
    }

    public String getMoPubKeywords() {
        StringBuilder keywords = new StringBuilder();
        for (PricePoint pricePoint : pricePoints) {
            if (pricePoint.slotUUID != null) {
                keywords.append(keywords.length() == 0 ? "" : ",").append("amznslots:").append(pricePoint.key);
            }
        }
        if (keywords.length() > 0 && bidId != null) {
            keywords.append(",amzn_b:").append(bidId);
        }
        return keywords.toString();
    }
}
