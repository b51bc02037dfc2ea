/*
 * Checks an ad's conditions against the device each time it is called, so the answer can change
 * with the network.
 */
package com.melbenex.mobi.classes.ads;

import android.os.Build;

import com.melbenex.mobi.utils.network.NetworkChecker;

import org.json.JSONObject;

/**
 * Device conditions an ad needs, from the ad's "conditions": "wifi_only" (true: only while on
 * Wi-Fi), "min_sdk" and "max_sdk" (Android API levels, inclusive). An empty object is always
 * satisfied.
 */
public class AdConditions {

	private final JSONObject json;

	public AdConditions(JSONObject aJson) {
		json = aJson;
	}

	public boolean isSatisfied() {
		if (json.optBoolean("wifi_only", false) && !NetworkChecker.isWifiConnected())
			return false;
		// Example: min_sdk 21 and max_sdk 28 accept API 21 through 28. optInt reads a non-numeric
		// value as 0, which passes min_sdk but fails max_sdk on any device.
		if (json.has("min_sdk") && Build.VERSION.SDK_INT < json.optInt("min_sdk"))
			return false;
		if (json.has("max_sdk") && Build.VERSION.SDK_INT > json.optInt("max_sdk"))
			return false;
		return true;
	}

	public JSONObject toJson() {
		return json;
	}
}
