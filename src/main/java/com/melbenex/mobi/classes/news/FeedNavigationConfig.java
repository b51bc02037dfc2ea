/*
 * Keeps the feed navigation JSON in two preference slots: a pending "new" value and the "current"
 * value that getConfig returns. saveConfig stores incoming text as new, and also as current while
 * the app has not started. A reset bus event later moves new into current if the screen is
 * interactive. A clear bus event fetches a string from the tag manager and passes it to
 * saveConfig. The single instance is created on the first getInstance call and registers itself on
 * the event bus at that point.
 */
package com.melbenex.mobi.classes.news;

import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.BusEventClear;
import com.melbenex.mobi.bus.BusEventReset;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.tagmanager.TagManagerHelper;
import com.melbenex.mobi.utils.CompatUtils;

public class FeedNavigationConfig {

	public static FeedNavigationConfig getInstance() {
		return FeedNavigationConfigHolder.instance;
	}

	private static class FeedNavigationConfigHolder {
		/**
		 * The holder class loads only when getInstance first runs, which delays creation and bus
		 * registration until then.
		 */
		private static FeedNavigationConfig instance = create();

		private static FeedNavigationConfig create() {
			return new FeedNavigationConfig();
		}
	}

	private FeedNavigationConfig() {
		EventBus.getInstance().register(this);
	}

	public void saveConfig(String s) {
		synchronized (this) {
			// Text equal to the stored new value is not written again; when nothing is stored yet,
			// the comparison uses PrefDefaults.feedNavigationConfig.
			if (		
					!TrayPreferences.INSTANCE.getString("feed_navigation_config_new", PrefDefaults.feedNavigationConfig)
					.equals(s)) {
				TrayPreferences.INSTANCE.getEditor().putString("feed_navigation_config_new", s);
				/*
				 * While the app is not started yet, the new config also
				 * becomes the current one right away.
				 */
				
				if (!KiboApplication.getInstance().isStarted())
					TrayPreferences.INSTANCE.getEditor().putString("feed_navigation_config_current", s);
			}
		}
	}

	public String getConfig() {
		synchronized (this) {
			return TrayPreferences.INSTANCE.getString("feed_navigation_config_current",
					PrefDefaults.feedNavigationConfigFallback);
		}
	}

	// React on reset event
	public void onEvent(BusEventReset event) {
		synchronized (this) {
			String lastConfig = TrayPreferences.INSTANCE.getString("feed_navigation_config_current",PrefDefaults.feedNavigationConfigFallback);
			String config = TrayPreferences.INSTANCE.getString("feed_navigation_config_new", PrefDefaults.feedNavigationConfig);

			if (!lastConfig.equals(config) && CompatUtils.isScreenInteractive()) {
				/*
				 * Just copy it over to the configCurrent, it will be used from
				 * now on instead of the previous one
				 */
				TrayPreferences.INSTANCE.getEditor().putString("feed_navigation_config_current", config);
			}
		}
	}

	public void onEvent(BusEventClear event) {
		String tagConfig = TagManagerHelper.getConfigString("feedNavigationConfig");
	
		if (!tagConfig.isEmpty()) {
			saveConfig(tagConfig);
		}
	}

}
