package com.google.ads.mediation.nexage;

import android.util.Log;

import com.google.ads.mediation.MediationServerParameters;

import java.util.Map;

/**
 * Parameters in this class come from the mediation server.
 */
public class NexageServerParameters extends MediationServerParameters {
	/**
	 * This placement value comes from the server mapping data.
	 */
	@Parameter(name = "position")
	public String position;

	@Override
	public void load(Map serverParameters) throws MappingException {
		super.load(serverParameters);

		// "nexage.banners" takes precedence over "position"
		if (serverParameters.containsKey("nexage.banners")) {
			position = (String) serverParameters.get("nexage.banners");
		} else if (serverParameters.containsKey("position")) {
			position = (String) serverParameters.get("position");
		}

		Log.v("Server Params", "Found position as: " + position);
	}

	/**
	 * Position is inserted unescaped, so a quote in it breaks the JSON; null yields "null" in
	 * quotes.
	 */
	public String getJson() {
		return "{ \"position\" : \"" + position + "\" }";
	}
}
