// Stand-in for the Amazon ad SDK's bid request: its options and slots become the JSON body that
// WebRequest posts to the bid server: {"app": <app key>, "options": {...}, "slots": [{"slot": n,
// "size": "WxH", <slot options>}]}. Not the real SDK.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequest {
    private final AdTargetingOptions options;
    private final List<AdSlot> slots = new ArrayList<>();

    AdRequest(AdTargetingOptions options) {
        this.options = options;
    }

    /** The stand-in has no advertising id to send. */
    AdRequest setAdvertisingIdentifierInfo(AdvertisingIdentifier.Info info) {
        return this;
    }

    void putSlot(AdSlot slot) {
        slots.add(slot);
    }

    WebRequest getWebRequest() {
        try {
            JSONObject body = new JSONObject();
            body.put("app", AdRegistration.getAppKey());
            body.put("options", new JSONObject(options.getAdvancedOptions()));
            JSONArray slotArray = new JSONArray();
            for (AdSlot slot : slots) {
                JSONObject json = new JSONObject();
                json.put("slot", slot.getSlotNumber());
                json.put("size", slot.controller.adSize.getWidth() + "x" + slot.controller.adSize.getHeight());
                for (Map.Entry<String, String> option : slot.options.getAdvancedOptions().entrySet()) {
                    json.put(option.getKey(), option.getValue());
                }
                slotArray.put(json);
            }
            body.put("slots", slotArray);
            return new WebRequest(body.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
