/*
 * Decides when the news content language changes and, if so, wipes stored news and restarts news
 * registration. A new supported-languages JSON is saved as a pending value;
 * applyLanguageChangeIfNeeded compares the language resolved from the stored locale under the
 * current config with the device locale resolved under the pending config. On a difference,
 * outside the FEED process and while the screen is interactive, it clears sources, news and
 * in-memory caches, promotes the pending config to current and records the device locale.
 */
package com.melbenex.mobi.classes.news;

import android.util.Log;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedLanguagesLogic {

    public static void saveSupportedLanguages(String userLanguagesNewsJson) {
        TrayPreferences.INSTANCE.getEditor().putString("preference_supported_languages_news_new", userLanguagesNewsJson);
        // The check runs right after saving; if it skips the change, the pending value stays
        // stored for a later call.
        applyLanguageChangeIfNeeded();
    }

    public static void applyLanguageChangeIfNeeded() {
        Log.d("BBB", "doChangeLanguageOfNewsIfNeeded");
        String newLanguagesForNewsJson = TrayPreferences.INSTANCE.getString("preference_supported_languages_news_new",
                PrefDefaults.supportedLanguagesNewsFallbackJson);
        String currentLanguagesForNewsJson = TrayPreferences.INSTANCE.getString("preference_supported_languages_news_current",
                PrefDefaults.supportedLanguagesNewsJson);
        String currentLocaleLanguage = TrayPreferences.INSTANCE.getString("preference_locale_language_for_news", PrefDefaults.defaultVersionInfo);

        try {
            LanguageConfig currentLanguageConfig = new LanguageConfig(currentLanguagesForNewsJson);
            String resolvedCurrentLanguage = currentLanguageConfig.resolveLanguage(currentLocaleLanguage);

            LanguageConfig newLanguageConfig = new LanguageConfig(newLanguagesForNewsJson);
            String resolvedNewLanguage = newLanguageConfig.getLocaleLanguage();

            // When any condition fails nothing is written, so the current config and stored locale
            // keep their old values.
            if (!resolvedCurrentLanguage.equalsIgnoreCase(resolvedNewLanguage) && !KiboApplication.getInstance().isRunningIn(ProcessType.FEED) && CompatUtils.isScreenInteractive()) {
                // Sources and news are deleted in one transaction so one table is not left cleared
                // without the other.
                AdNewsDatabase.getInstance().runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        AdNewsDatabase.getInstance().deleteAllSources();
                        AdNewsDatabase.getInstance().deleteAllNews();
                    }
                });
                NewsCache.getInstance().clear();
                SourceList.getInstance().clear();

                // The current config and locale are written only after clearing, so the next call
                // sees no difference and does not clear again.
                TrayPreferences.INSTANCE.getEditor().putString("preference_supported_languages_news_current", newLanguagesForNewsJson);
                TrayPreferences.INSTANCE.getEditor().putString("preference_locale_language_for_news", SystemUtils.getLocaleCode());

                SystemUtils.startNewsRegistration(KiboApplication.getInstance());
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; they skip the whole change.
            LogUtils.logException("SupportedLanguagesLogic", e);
            LogUtils.logDebug("SupportedLanguagesLogic JSONException = " + e.getMessage());
        }
    }

    private static class LanguageConfig {
        private String defaultLanguage;
        private List<String> supportedLanguages;

        /**
         * The JSON needs a "default" string and a "languages" array of codes; a missing key throws
         * JSONException.
         */
        LanguageConfig(JSONObject jsonObject) throws JSONException {
            defaultLanguage = jsonObject.getString("default");
            supportedLanguages = new ArrayList<String>();

            JSONArray jsonArray = jsonObject.getJSONArray("languages");
            for (int i = 0; i < jsonArray.length(); i++) {
                supportedLanguages.add(jsonArray.getString(i));
            }

            Log.d("AAA_Local", "mDefaultLanguage=" + defaultLanguage + ",mListSupportedLanguages=" + supportedLanguages);
        }

        LanguageConfig(String languagesForNewsJson) throws JSONException {
            this(new JSONObject(languagesForNewsJson));
        }

        String getLocaleLanguage() {
            String localeLanguage = SystemUtils.getLocaleCode();
            return resolveLanguage(localeLanguage);
        }

        /**
         * The input is uppercased and then matched case-sensitively against the list, so list
         * entries must be uppercase to match. Example with languages ["EN","PT_BR"] and default
         * "EN": "pt_BR" matches "PT_BR", while "es_ES" falls back to "ES" and then to "EN". The
         * input needs at least two characters for the prefix step.
         */
        String resolveLanguage(String localeLanguage) {
            String resolvedLanguage = localeLanguage.toUpperCase();
            if (!supportedLanguages.contains(resolvedLanguage)) {
                resolvedLanguage = resolvedLanguage.substring(0, 2);
                if (!supportedLanguages.contains(resolvedLanguage)) {
                    resolvedLanguage = defaultLanguage;
                }
            }
            return resolvedLanguage;
        }
    }
}
