/*
 * Sends analytics events to Google Analytics, Facebook app events, AppsFlyer and an HTTP endpoint
 * whose URL is read from preferences. The first getInstance call creates a lazy singleton and
 * stores the SDK clients in static fields. trackEvent then reads a per-category preference string,
 * picks a bitmask for the action's ordinal, and calls each sender whose bit is set and whose
 * tracker type is in the shared trackers list. The HTTP path builds a parameter map, wraps it as
 * an "events" array, unquotes nested JSON text and queues a POST on the application's Volley
 * queue. getInstance must first run with a non-null context, because the senders and trackScreen
 * read appContext and googleTracker directly.
 */
package com.melbenex.mobi.analytics;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.ga.EventAction;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.TrackerType;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

	/**
	 * Set only once, by getInstance; the client fields below are static and shared with it.
	 */
	private static EventManager instance;
	/**
	 * Assigned after initServices; the parameter builder and the AppsFlyer check in trackEvent
	 * read it.
	 */
	private static Context appContext;
	private static Tracker googleTracker;
	private static AppEventsLogger facebookLogger;

	// array of trackers that should be invoked
	public static ArrayList<TrackerType> trackers;

	/**
	 * Replaces the shared static list every time it runs, but getInstance calls it only once. All
	 * four tracker types start enabled, so the list checks in trackEvent pass unless other code
	 * removes entries.
	 */
	private EventManager() {
		trackers = new ArrayList<TrackerType>();
		trackers.add(TrackerType.TrackerGoogleAnalytics);
		trackers.add(TrackerType.TrackerFacebookAppEventsLogger);
		trackers.add(TrackerType.DelSystems);
		trackers.add(TrackerType.AppsFlyer);
	}

	/**
	 * Not synchronized. Only the first call creates the instance and sets up the clients, and
	 * later calls ignore their context. If that first context is null, initServices skips all
	 * setup and appContext stays null, and later calls never retry because instance is already
	 * set.
	 */
	public static EventManager getInstance(Context context) {
		if (instance == null) {
			instance = new EventManager();
			initServices(context);

			appContext = context;
		}
		return instance;

	}

	public static void initialize(Context context) {
	}

	/**
	 * Sets up Google first, then Facebook, then AppsFlyer; a null context leaves all three clients
	 * unset.
	 */
	private static void initServices(Context context) {
		if (context != null) {
			initGoogleTracker(context);
			initFacebookLogger(context);
			initAppsFlyer(context);

		}

	}

	/**
	 * Reads the key from string resources, uses the AppsFlyer-generated UID as the app user id,
	 * then calls sendTracking.
	 */
	private static void initAppsFlyer(Context context) {
		AppsFlyerLib.setAppsFlyerKey(context.getResources().getString(AppResources.StringIds.apps_flyer_tracker_key));
		AppsFlyerLib.setAppUserId(AppsFlyerLib.getAppsFlyerUID(context));
		AppsFlyerLib.sendTracking(context);
	}

	private static void initFacebookLogger(Context context) {
		facebookLogger = AppEventsLogger.newLogger(context);
	}

	private static void initGoogleTracker(Context context) {
		googleTracker = getGoogleTracker(context);
	}

	/**
	 * The synchronized null check creates at most one tracker from the global_tracker XML config;
	 * initGoogleTracker only stores the same reference back.
	 */
	private static synchronized Tracker getGoogleTracker(Context context) {
		if (googleTracker == null) {
			googleTracker = GoogleAnalytics.getInstance(context).newTracker(AppResources.XmlIds.global_tracker);
		}
		return googleTracker;
	}

	/*
	 * Track event does the following: 1- parse the event to identify which
	 * tracking system should send the event 2- invoke the relevant tracker
	 */
	public void trackEvent(EventCategory category, Enum eventAction, String eventLabel, int score) {
		// comma separated tracker bitmasks for the category, indexed by the action's ordinal
		String trackerConfig = SystemUtils2.getStringPreference(category.getValue(), "InvalidKey");

		// A null preference is handled like a missing key, so the split and equals calls below do
		// not fail.
		if (trackerConfig == null) {
			trackerConfig = "InvalidKey";
		}
		// Entries are positional: entry i applies to the action whose ordinal is i, so reordering
		// an action enum changes which entry each action reads.
		String[] trackersArr = trackerConfig.split(",");
		int eventTrackingPermission = 3; // upload to
										// TrackerGoogleAnalytics and
										// TrackerFacebookAppEventsLogger
										// by default
		if (!trackerConfig.equals("InvalidKey") && eventAction.ordinal() < trackersArr.length) {

			// Bits: 1 is Google Analytics, 2 is Facebook, 8 is AppsFlyer and 0x10 is the HTTP
			// endpoint. For example, config "3,0,25" and an action with ordinal 2 give 25 =
			// 16+8+1, so Google, AppsFlyer and HTTP receive the event, while ordinal 1 reads 0 and
			// sends nothing.
			try {
				eventTrackingPermission = Integer.valueOf(trackersArr[eventAction.ordinal()]);
			} catch (Exception e) {
				// corrupted trackers string, keep the default
			}
		}

		// Google Analytics
		if ((eventTrackingPermission & 1) != 0) {
			// Each sender also needs its type in the shared trackers list, so removing a type
			// turns that sender off whatever the bitmask says.
			if (trackers.contains(TrackerType.TrackerGoogleAnalytics)) {
				// The cast needs eventAction to implement EventAction, otherwise it throws
				// ClassCastException; every action enum in this package does.
				sendGoogleEvent(category.getValue(), ((EventAction) eventAction).getValue(), eventLabel);
			}
		}

		// Facebook Analytics
		if ((eventTrackingPermission & 2) != 0) {
			if (trackers.contains(TrackerType.TrackerFacebookAppEventsLogger)) {
				logFacebookEvent(category.getValue(), ((EventAction) eventAction).getValue(), eventLabel, score);
			}
		}

		// AppsFlyer
		if ((eventTrackingPermission & 8) != 0) {
			// AppsFlyer events are skipped when the key resource is an empty string.
			if (!(appContext.getResources().getString(
					AppResources.StringIds.apps_flyer_tracker_key)).equals("")) {
				if (trackers.contains(TrackerType.AppsFlyer)) {
					sendAppsFlyerEvent(category.getValue(), ((EventAction) eventAction).getValue(), eventLabel, score);
				}
			}
		}

		// DelSystems
		if ((eventTrackingPermission & 0x10) != 0) {
			if (trackers.contains(TrackerType.DelSystems)) {
				sendDelSystemsEvent(category.getValue(), ((EventAction) eventAction).getValue(), eventLabel, score);
			}
		}
	}

	/**
	 * AppsFlyer receives the action name as the event name and the whole parameter map as its
	 * values.
	 */
	private void sendAppsFlyerEvent(String category, String action, String label, int score) {
		Map<String, Object> eventValuesMap = buildEventParams(category, action, label, score);

		AppsFlyerLib.trackEvent(appContext, action, eventValuesMap);
	}

	private void sendDelSystemsEvent(String category, String action, String label, int score) {

		// With no endpoint URL stored, nothing is built or sent.
		String delSystemsUrl = SystemUtils2.getStringPreference("delSystemsUrl", "");
		if (!delSystemsUrl.equals("")) {
			Map<String, Object> eventValuesMap = buildEventParams(category, action, label, score);

			// toEventJson returns null on a JSON error and sanitizeJson passes null through, so
			// the single null check below covers both failures.
			JSONObject eventValuesJsonObj = toEventJson(eventValuesMap);
			eventValuesJsonObj = sanitizeJson(eventValuesJsonObj);
			if (eventValuesJsonObj != null) {

				// method 1 = POST
				JsonObjectRequest eventRequest = new JsonObjectRequest(1, delSystemsUrl, eventValuesJsonObj,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});

				// Both listeners are empty, so neither the response nor an error is acted on; the
				// shared Volley queue runs the request asynchronously.
				KiboApplication.getInstance().getVolleyQueue().add(eventRequest);

			}
		}

	}

	/**
	 * Serializes, removes every backslash and the quotes in front of { or [ and after } or ], then
	 * parses again, so string values that hold JSON become nested objects or arrays. Example:
	 * {"a":"{\"b\":1}"} becomes {"a":{"b":1}}. If the edited text no longer parses, the exception
	 * is logged and null is returned.
	 */
	private JSONObject sanitizeJson(JSONObject eventsJsonObj) {
		JSONObject ret = null;
		if (eventsJsonObj != null) {
			String bla = eventsJsonObj.toString();
			bla = bla.replace("\\", "");
			bla = bla.replace("\"{", "{");
			bla = bla.replace("}\"", "}");
			bla = bla.replace("]\"", "]");
			bla = bla.replace("\"[", "[");
			try {
				ret = new JSONObject(bla);
			} catch (JSONException e) {
				LogUtils.logException("EventManager", e);
			}

		}
		return ret;

	}

	/**
	 * Adds context to each event: a geo code from preferences (default "geo_invalid"), the package
	 * name, a fixed os value, the device id and the current time in milliseconds. It uses
	 * appContext, so getInstance must have set it.
	 */
	private Map<String, Object> buildEventParams(String category, String action, String label, int score) {
		String userGeoCode = SystemUtils2.getStringPreference("user_geo_location_code",
				"geo_invalid");
		Map<String, Object> eventValuesMap = new HashMap<String, Object>();
		eventValuesMap.put("Category", category);
		eventValuesMap.put("Action", action);
		eventValuesMap.put("Label", label);
		eventValuesMap.put("score", score);
		eventValuesMap.put("GEO", userGeoCode);
		eventValuesMap.put("packageName", appContext.getPackageName());
		eventValuesMap.put("os", "android");
		eventValuesMap.put("DeviceID", DeviceUtils.getDeviceId(appContext));
		eventValuesMap.put("TimeStamp", System.currentTimeMillis());
		return eventValuesMap;
	}

	/**
	 * Puts the map as a single event in an array under "events", for example
	 * {"events":[{"Category":"storeEvents","Action":"storeOpened",...}]}; key order follows the
	 * HashMap. Returns null on JSONException.
	 */
	private JSONObject toEventJson(Map<String, Object> eventValuesArr) {
		JSONObject eventsJsonObj = new JSONObject();
		JSONArray eventArr = new JSONArray();
		JSONObject eventJsonObj = new JSONObject();
		Set<String> keysSet = eventValuesArr.keySet();
		Iterator<String> iterator = keysSet.iterator();
		String key;
		try {
			while (iterator.hasNext()) {
				key = iterator.next();
				eventJsonObj.put(key, eventValuesArr.get(key));
			}
			eventArr.put(eventJsonObj);
			eventsJsonObj.put("events", eventArr);
		} catch (JSONException e) {

			LogUtils.logException("EventManager", e);
			eventsJsonObj = null;
		}
		return eventsJsonObj;

	}

	/**
	 * Logs under the category name with score as the value to sum; action and label go in as
	 * bundle parameters.
	 */
	private void logFacebookEvent(String category, String action, String label, int score) {
		Bundle facebookAnalyticsParameters = new Bundle();
		facebookAnalyticsParameters.putString("_eventAction", action);
		facebookAnalyticsParameters.putString("_eventLabel", label);
		facebookLogger.logEvent(category, score, facebookAnalyticsParameters);
	}

	/**
	 * The screen name stays set on the shared tracker, so it also applies to later hits from it;
	 * then a screen view is sent.
	 */
	public void trackScreen(String screenName) {
		googleTracker.setScreenName(screenName);
		googleTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Does nothing if getInstance never created the tracker.
	 */
	private void sendGoogleEvent(String eventCategory, String eventAction, String eventLabel) {
		if (googleTracker != null) {
			googleTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(eventAction)
					.setLabel(eventLabel).build());
		}
	}

	/**
	 * Sends the Facebook app events still held in the logger's batch.
	 */
	public void flush() {
		if (facebookLogger != null) {
			facebookLogger.flush();
		}
	}

	/**
	 * Returns the shared logger, which is null until getInstance runs with a non-null context.
	 */
	public AppEventsLogger getFacebookLogger() {
		return facebookLogger;
	}
}
