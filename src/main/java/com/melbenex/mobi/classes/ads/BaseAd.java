/*
 * Common state and behaviour of every ad kind. The JSON constructor fills the id, schedule,
 * placement params, conditions, appearance counters and click URL, and fillJson writes them back
 * under the same keys, so a stored ad can be rebuilt. calculateScore gives 0 for an ad that may be
 * shown now and -1 otherwise, and trackClick records a click in the ad database and in analytics.
 * Subclasses supply load and show and report loading through setLoaded.
 */
package com.melbenex.mobi.classes.ads;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.activities.ActListFeed;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.NewsItemAction;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {
	
	private int type;

	private int position;
	private String id;
	protected String category;
	protected String typeName;
	private long start;
	private long end;
	protected AdParams params;
	private AdConditions conditions;
	private AdAppearances appearances;
	
	private boolean loaded;
	
	protected String clickUrl;
	
	private EventManager tracker;
	
	public static final AdPosition defaultPosition = AdPosition.BOTTOM;
	public static final AdEvent refreshEvent = AdEvent.ON_FEED_CATEGORY_SELECTION_CHANGED;

	protected BaseAd() {
	}
	
	public BaseAd(JSONObject aObject) {
		loaded = false;
		parseJson(aObject);
	}

	/**
	 * Runs from the constructor, so an override runs before the subclass's own field initializers;
	 * a subclass field set here must have no initializer, or that initializer overwrites it
	 * afterwards.
	 */
	protected void parseJson(JSONObject aObject) {

		// One try block: a missing required key such as "conditions" throws, is logged, and leaves
		// every later field unset, here appearances and clickUrl.
		try {  
			id = aObject.getString("id");

			// Optional keys fall back to defaults: category "native", type 0, position -1 and no
			// params.
			category = aObject.has("category") ? aObject.getString("category") : "native"; 
			typeName = aObject.has("type_name") ? aObject.getString("type_name") : "default_type_name";
			type = aObject.has("type") ? aObject.getInt("type") : 0;

			start = aObject.getLong("start_time");
			end = aObject.getLong("end_time");

			position = aObject.has("position") ? aObject.getInt("position") : -1;
			JSONObject paramsJO = aObject.has("params") ? aObject.getJSONObject("params") : null;
			params = (paramsJO != null) ? new AdParams(paramsJO) : null;

			JSONObject conditionsJO = aObject.getJSONObject("conditions");
			conditions = new AdConditions(conditionsJO);

			JSONObject appearancesJO = aObject.getJSONObject("appearances");
			appearances = new AdAppearances(id, appearancesJO);

			clickUrl = aObject.getString("click_URL");

		} catch (JSONException e) {
			LogUtils.logException("BaseAd", e);
		}
	}

	public String getId() {
		return id;
	}
	
	public long getEndTime() {
		return end;
	}
	
	public void setEndTime(long aEndTimestamp) {
		end = aEndTimestamp;
	}

	public int getPosition() {
		// The position from params takes precedence over the top-level "position".
		return (params != null) ? params.getPosition() : position;
	}

	public AdConditions getConditions() {
		return conditions;
	}

	public AdAppearances getAppearances() {
		return appearances;
	}
	
	public AdParams getParams() {
		return params;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String aTypeName) {
		typeName = aTypeName;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isActive() {
		// start and end are in seconds and both bounds count: with start 100 and end 200, an ad is
		// still active at 200.
		long timestamp = System.currentTimeMillis()/1000L;
		return (timestamp >= start) && (timestamp <= end);
	}
	
	public String toJsonString() {
		JSONObject jo = new JSONObject();
		return fillJson(jo);
	}

	public String fillJson(JSONObject aObject) {
		try {  
			// Subclass overrides put their own keys into the same object before calling this, so
			// the result holds both sets of keys.
			aObject.put("id", id);
			aObject.put("category", category); 
			aObject.put("type_name", typeName);
			aObject.put("type", type);
			aObject.put("start_time", start);
			aObject.put("end_time", end);
			if (params != null) {
				JSONObject pjo = params.toJson();
				aObject.put("params", pjo);
			}
			aObject.put("position", position);
			JSONObject cjo = conditions.toJson();
			aObject.put("conditions", cjo);
			JSONObject ajo = appearances.toJson();
			aObject.put("appearances", ajo);
			LoggerProvider.getLogger().debug("BaseAd:toJsonString", aObject.toString());
			
			//saving click_URL
			if (clickUrl != null)
				aObject.put("click_URL", clickUrl);
			return aObject.toString();
		} catch (JSONException e) {
			LogUtils.logException("BaseAd", e);
		}
		// Reached only when a put throws; callers then get null instead of a JSON string.
		return null;
	}
	
	public int calculateScore(Enum e) {
		
		int score = -1;
		try {
			// A score of 0 needs all three checks to pass; when an event is given, params must
			// also match it. Any exception from these checks is logged and leaves the score at -1.
			if (isActive() && getConditions().isSatisfied() && getAppearances().canAppear()) {
				if ((e != null) && !getParams().matchesEvent(e))
					return score;
				score = 0;
			}
		} catch (Exception ex) {
			LogUtils.logException("BaseAd", ex);
			LogUtils.logDebug("BaseAd: calculate score error");
		}
		
		return score;
	}
	
	public int getScore() {
		return calculateScore(null);
	}

	public abstract void load();

	public abstract void show();
	
	/**
	 * Override this method to make some actions on shown event, if nesessary
	 */
	public void onShown() {
	}
	
	/**
	 * AdPosition stays null when there are no params and is "" when params has no name. A null
	 * clickUrl is replaced by "" in the field itself. The click is also recorded for the ad
	 * statistics.
	 */
	public void trackClick() {
		// The click time is in milliseconds, unlike the second-based start and end.
		AdNewsDatabase.getInstance().saveAdEvent(id, EventType.CLICK, System.currentTimeMillis());
		tracker = EventManager.getInstance(KiboApplication.getInstance());
		String adPosition = null;
		if (params != null) {
			adPosition = params.getPositionName();
			if (adPosition == null)
				adPosition = "";
		}
		if (clickUrl == null)
			clickUrl = "";
		
		String adInfo = KeyboardAnalytics.buildEventJson(
			"Source", "fromKiboApp",
			"AdTypeName", category,
			"AdSourceName", typeName,
			"AdPosition", adPosition,
			"pageName", ActListFeed.selectedSourceType,
			"AdUrl", clickUrl);
		// The analytics manager is fetched on every click; without one, only the database event is
		// saved.
		if (tracker != null) {
			tracker.trackEvent(
				EventCategory.GA_CAT_NEWS_ITEM,
				NewsItemAction.GA_ACT_NEWS_AD_CLICKED,
				adInfo,
				KeyboardAnalytics.getEventScore(
					ScoreEvent.SCORE_NEWS_ITEM_AD_CLICKED));				
		}
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	protected void setLoaded(boolean aLoaded) {
		loaded = aLoaded;
	}
	
}
