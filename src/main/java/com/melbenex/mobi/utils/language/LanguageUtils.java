/*
 * Manages keyboard language packs. It starts pack downloads, installs the bundled English pack
 * from assets, and reads per-language feature flags from the status value stored in
 * AdNewsDatabase. Installing English unzips the pack, then validates and loads it through the text
 * input API. It then starts downloads for enabled locales whose models cannot be loaded.
 */
package com.melbenex.mobi.utils.language;

import android.content.Context;
import android.content.res.AssetManager;

import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.bus.BusEventProgress;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.process.LanguageDownloader;
import com.melbenex.mobi.utils.ProgressCallback;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.Unzipper;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Language code that insertEnglishLanguage stores for the bundled pack.
     */
    public static String defaultLanguage = "en";
    public static int pendingCount = 0;
    public static boolean sLanguageLoaded = false;
    public static boolean sModelReady = false;

    public LanguageUtils(Context context) {
        super();
    }

    /**
     * Acts only when the database has a download URL for the code: it marks the language as
     * downloading, posts a START progress event, then asks LanguageDownloader to fetch the pack.
     */
    public static void activateLanguage(String languageCode) {
        if (AdNewsDatabase.getInstance().getLanguageUrl(languageCode) != null) {
            AdNewsDatabase.getInstance().setDownloadingNow(languageCode, true);
            EventBus.getInstance().send(new BusEventProgress(languageCode, BusEventProgress.Status.START));
            LanguageDownloader.getInstance().newRequest(languageCode).fetch(null, true);
        }
    }

    /**
     * insertEnglishLanguage runs right after Unzipper.unzip returns, not from onComplete. If the
     * asset cannot be opened, the IOException is printed and no row is inserted.
     */
    public static void installEnglishPack() {
        Context context = KiboApplication.getInstance();
        String path = SystemUtils2.getLangDir(context);
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;

        try {
            inputStream = assetManager.open("langpacks" + "/" + "en" + ".pkg");
            Unzipper.unzip(inputStream, path, 0, 0, 0, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onComplete() {
                    final TextInputAPI textInput = TextInputProvider.getInstance();
                    if (textInput != null) {
                        // Only when the English pack validates and its model loads is the keyboard
                        // told that the language is loaded.
                        textInput.validateLanguagePack(Language.fromString("en"), new TextInputAPI.ValidationResultListener() {
                            @Override
                            public void validationFinished(Language language, boolean valid) {
                                if (valid) {
                                    if (textInput.makeSureModelIsLoadedAndHasPredictions(language)) {
                                        final LatinIME instance = LatinIME.getInstance();
                                        if (instance != null) {
                                            instance.onLanguageLoaded(language);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // Runs without waiting for the validation callback. A locale such as en_US
                    // becomes "en_us", and each enabled one whose model will not load goes to
                    // activateLanguage.
                    final LatinIME instance = LatinIME.getInstance();
                    if (instance != null) {
                        final Locale[] currLocales = instance.getLanguageSettings().getLocales();
                        for (final Locale locale : currLocales) {
                            String languageCode = locale.toString().toLowerCase();
                            if (LatinIME.isLanguageEnabled(languageCode)) {
                                Language language = Language.fromString(languageCode);
                                if (textInput != null && !textInput.makeSureModelIsLoadedAndHasPredictions(language)) {
                                    activateLanguage(languageCode);
                                }
                            }
                        }
                    }

                }

                @Override
                public void onError(Exception e) {

                }
            });
            insertEnglishLanguage();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private static void insertEnglishLanguage() {
        long insertLang = AdNewsDatabase.getInstance().insertLanguage(
                defaultLanguage,
                21,
                Language.ENGLISH.name,
                Language.ENGLISH.name,
                -1,
                -1,
                "");
        LoggerProvider.getLogger().debug("LanguageUtils", "insertToLanguages: " + insertLang);
    }

    /**
     * The status is a bit mask: 2 is spell check, 4 auto-correct, 8 prediction and 0x10 gesture.
     * For example, status 6 enables spell check and auto-correct but not prediction or gesture.
     */
    public static boolean isSpellCheckEnabled(String languageCode) {
        return (AdNewsDatabase.getInstance().getLanguageStatus(languageCode) & 2) != 0;
    }

    public static boolean isAutoCorrectEnabled(String languageCode) {
        return (AdNewsDatabase.getInstance().getLanguageStatus(languageCode) & 4) != 0;
    }

    public static boolean isPredictionEnabled(String languageCode) {
        return (AdNewsDatabase.getInstance().getLanguageStatus(languageCode) & 8) != 0;
    }

    public static boolean isGestureEnabled(String languageCode) {
        return (AdNewsDatabase.getInstance().getLanguageStatus(languageCode) & 0x10) != 0;
    }
}
