package com.syrodex.sdk.adissue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad-issue report: the tracking id its snapshots are filed under and the event the event
 * server saves.
 */
public class AdIssueData {
	private final String trackerId;
	private final JSONObject event;

	public AdIssueData(String trackerId, JSONObject event) {
		this.trackerId = trackerId;
		this.event = event;
	}

	/** The event server's body: {"trackingId": the tracker id, "event": the event}. */
	public JSONObject getAdIssue() throws JSONException {
		// Built anew on each call, e.g. {"trackingId":"t1","event":{...}}; a null tracker id
		// leaves out the key.
		return new JSONObject().put("trackingId", trackerId).put("event", event);
	}

	public String getTrackerId() {
		return trackerId;
	}

	public JSONObject getEvent() {
		return event;
	}
}
