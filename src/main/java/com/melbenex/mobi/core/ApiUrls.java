/*
 * Builds server endpoint URLs by joining a base URL, an API version and an operation name, each of
 * the first two ending in "/". getUrl fills the three static parts on first use from
 * TrayPreferences, falling back to PrefDefaults, then picks the news or the registration base for
 * the operation. With base "B" and version "V", OPER_GET_NEWS yields "B/V/getNews". Each loaded
 * part gets the separator appended, so it is never empty again, and a later preference change
 * takes effect only after the matching load method is called.
 */
package com.melbenex.mobi.core;

import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;

public class ApiUrls {
    private static String separator = "/";
    /**
     * An empty string means the part is not loaded yet; getUrl tests this for each of the three
     * parts.
     */
    private static String newsBaseUrl = "";
    private static String registrationBaseUrl = "";
    private static String apiVersion = "";

    public static String getUrl(ServerOperation operation) {
        String url;

        if (newsBaseUrl.isEmpty()) {
            loadNewsBaseUrl();
        }
        if (registrationBaseUrl.isEmpty()) {
            loadRegistrationBaseUrl();
        }
        if (apiVersion.isEmpty()) {
            loadApiVersion();
        }

        // Register, user, GCM, purchase and ad-statistics calls go to the registration base; every
        // other listed operation uses the news base.
        switch (operation) {
            case OPER_REGISTER:
                url = registrationBaseUrl + apiVersion + "register";
                break;
            case OPER_ADD_USER:
                url = registrationBaseUrl + apiVersion + "addUser";
                break;
            case OPER_GET_CHANNELS:
                url = newsBaseUrl + apiVersion + "getChannel";
                break;
            case OPER_GET_NEWS:
                url = newsBaseUrl + apiVersion + "getNews";
                break;
            case OPER_GET_SOURCES:
                url = newsBaseUrl + apiVersion + "getSources";
                break;
            case OPER_GET_UPDATED_SOURCE:
                url = newsBaseUrl + apiVersion + "getUpdatedSources";
                break;
            case OPER_GCM_REGISTER:
                url = registrationBaseUrl + apiVersion + "GcmRegistration";
                break;
            case OPER_ADD_PURCHASE:
                url = registrationBaseUrl + apiVersion + "addPurchase";
                break;
            case OPER_GET_CONFIGURATION:
                url = newsBaseUrl + apiVersion + "getConfiguration";
                break;
            case OPER_GET_LANGUAGES:
                url = newsBaseUrl + apiVersion + "getLanguages";
                break;
            case OPER_GET_ADS:
                url = newsBaseUrl + apiVersion + "getAds";
                break;
            case OPER_UPDATE_ADS_STATISTICS:
                url = registrationBaseUrl + apiVersion + "updateAdsStatistics";
                break;
            case OPER_GET_PRODUCTS:
                url = newsBaseUrl + apiVersion + "getProductsStore";
                break;
            case OPER_GET_PRODUCTS_URL:
                url = newsBaseUrl + apiVersion + "downloadProduct";
                break;
            case OPER_GET_STORE_WELCOME_SCREEN_IMAGES:
                url = newsBaseUrl + apiVersion + "getBackgroundSettings";
                break;
            // Operations without a case return the literal "empty" instead of null, so callers get
            // a string that is not a usable URL.
            default:
                url = "empty";
                break;
        }

        return url;
    }

    /**
     * Public so callers can force a reload after the "urlNewsBase" preference changes; it
     * overwrites whatever getUrl cached.
     */
    public static void loadNewsBaseUrl() {
        newsBaseUrl = TrayPreferences.INSTANCE.getString("urlNewsBase", PrefDefaults.newsBaseUrl) + separator;
    }

    public static void loadRegistrationBaseUrl() {
        registrationBaseUrl = TrayPreferences.INSTANCE.getString("urlRegistrationBase", PrefDefaults.registerBaseUrl) + separator;
    }

    public static void loadApiVersion() {
        apiVersion = TrayPreferences.INSTANCE.getString("apiVersion", PrefDefaults.apiVersion) + separator;
    }

}
