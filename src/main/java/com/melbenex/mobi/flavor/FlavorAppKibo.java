/*
 * Application subclass that adds to the base startup. It registers the Outbrain SDK and turns the
 * flavor activity on or off from a stored preference. In the feed process it also records a
 * performance marker and creates the FeedNavigationConfig singleton. After the base modules,
 * initModules parses the saved navigation config as JSON and hands any ThemesProxyUpdatedValues
 * object it contains to ThemeResources.
 */
package com.melbenex.mobi.flavor;

import com.melbenex.mobi.R;
import com.melbenex.mobi.classes.news.FeedNavigationConfig;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.outbrain.OBSDK.Outbrain;

import org.json.JSONException;
import org.json.JSONObject;

public class FlavorAppKibo extends KiboApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initOutbrain();

        // The stored enableWidget preference wins; the resource boolean is used only as the
        // default when none is stored.
        SystemUtils2.setFlavorActivityEnabled(TrayPreferences.INSTANCE.getBoolean("enableWidget",
                getResources().getBoolean(R.bool.enable_widget)));
        if (getProcessType() == ProcessType.FEED) {
            com.perf.markers.PerformanceMarkers.mark(getResources().getString(R.string.gryphonet_appright_marker_process_name_value_feed));
            FeedNavigationConfig.getInstance();
        }
    }

    /**
     * Initializes the Outbrain SDK.
     */
    private void initOutbrain() {
        // Register Outbrain SDK
        Outbrain.register(this);
    }

    @Override
    protected void initModules() {
        super.initModules();
        String aJson = FeedNavigationConfig.getInstance().getConfig();
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(aJson);
            if (jObject.has("ThemesProxyUpdatedValues")) {
                JSONObject specs = jObject.getJSONObject("ThemesProxyUpdatedValues");
                ThemeResources.applyUpdatedValues(specs);
            }
        } catch (JSONException e) {
            LogUtils.logException("FlavorAppKibo", e);
            LoggerProvider.getLogger().error("FlavorAppKibo", "Could not parse aJson: " + aJson);
            LogUtils.logDebug("Could not parse aJson in AppKibo: " + aJson);
        }
    }
}
