/*
 * Applies a configuration reply and starts the work that depends on it. It schedules the next
 * configuration update, stores the country code, and upserts every product. On a theme change it
 * stores the theme name and posts a BusEventProductsChange. It then sends a languages request,
 * applies the supported languages, and starts the products, welcome-image, push-registration and
 * container refreshes. A JSONException stops the sequence at that step, skipping all later steps
 * and returning false.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.BusEventProductsChange;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.tagmanager.ContainerStore;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.ThemeSwitcher;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.request.language.LanguagesRequest;
import com.melbenex.mobi.utils.network.requests.GetConfigurationParameters;
import com.perf.markers.PerformanceMarkers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigurationHandler implements ResponseHandler<GetConfigurationParameters> {
    @Override
    public boolean handle(JSONObject aJson, GetConfigurationParameters aParameters, String aReqTag) {
        boolean result = false;
        KiboApplication app = KiboApplication.getInstance();

        try {
            String nextUpdate = null;
            if (!aJson.isNull("next_update")) {
                nextUpdate = aJson.getString("next_update");
            }
            // A missing or null next_update falls back to "1440"; the string is passed on
            // unparsed.
            SystemUtils2.scheduleConfigurationUpdateAlarm(app, nextUpdate == null ? "1440" : nextUpdate);

            String countryCode = null;
            // Only a value of exactly two characters is kept: "de" is stored, but "deu" or ""
            // becomes "geo_invalid", so the preference always receives a non-null string.
            if (!aJson.isNull("geo") && aJson.getString("geo").length() == 2) {
                countryCode = aJson.getString("geo");
            }
            countryCode = countryCode == null ? "geo_invalid" : countryCode;
            TrayPreferences.INSTANCE.getEditor().putString("user_geo_location_code", countryCode);

            // Products are upserted without clearing first, so entries absent from this reply stay
            // in the database.
            JSONArray products = aJson.getJSONArray("products");
            int productsLength = products.length();
            String productId;
            for (int i = 0; i < productsLength; i++) {
                JSONObject product = products.getJSONObject(i);
                productId = product.getString("id");

                // The whole JSON object goes to Product alongside its id; a product without "id"
                // throws and aborts every remaining step, including the theme check and the later
                // requests.
                Product kiboProduct = new Product(productId, product);

                AdNewsDatabase.getInstance().upsertProduct(kiboProduct);
            }

            // Check theme change
            if (ThemeSwitcher.hasThemeChanged(app)) {
                String currentTheme = ThemeSwitcher.getCurrentThemeName();
                // The same theme name is written to two preference keys before the event is
                // posted, so listeners reacting to the event can already read both.
                TrayPreferences.INSTANCE.getEditor().putString("perform_theme_reload_on_next_load", currentTheme);
                TrayPreferences.INSTANCE.getEditor().putString("banner_configuration_status", currentTheme);
                EventBus.getInstance().post(new BusEventProductsChange(currentTheme));
            }

            LanguagesRequest langRequest = new LanguagesRequest(app.getLanguagePackFormat(), app.getPackageName());
            langRequest.send();

            FeedWidgetHelper.applySupportedLanguages(aJson);
            SystemUtils2.startGetProducts();

            SystemUtils2.startGetStoreWelcomeScreenImages(app);
            KiboApplication.getInstance().registerGcm();
            ContainerStore.getContainerHolder().refresh();
            result = true;
        } catch (JSONException e) {
            LoggerProvider.getLogger().error(aReqTag, aReqTag + " -> JSONException " + e.getMessage());
            LogUtils.logException("GetConfigurationHandler", e);
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetConfigurationHandler");
        return result;
    }
}
