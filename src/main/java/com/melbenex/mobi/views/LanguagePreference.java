/*
 * Shows one input language as a checkbox preference whose summary and retry button follow the
 * state of its dictionary download. Each bind reads the language code from the preference extras,
 * loads the stored retry record from AdNewsDatabase and builds the summary from it. A failed
 * download offers a retry button that resets the retry step, starts the download again and rebinds
 * the row. startDownload activates the language and records an analytics event.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ImeSettingsAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.process.LanguageRetry;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.melrizo.textinput.Language;

import java.util.HashMap;

public class LanguagePreference extends CheckBoxPreference {
    private String languageCode;
    private CheckBox checkBox;

    private EventManager tracker;
    private Button retryButton;

    /**
     * Only this constructor sets the tracker and the status map; with the attribute constructor
     * the tracker stays null and startDownload sends no event.
     */
    public LanguagePreference(Context context) {
        super(context);
        tracker = EventManager.getInstance(context);
        setWidgetLayoutResource(LayoutRes.preference_widget_sync_toggle);
        downloadStatuses = new HashMap<String, Boolean>();
    }

    public LanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(LayoutRes.preference_widget_sync_toggle);
    }

    public String getLanguageCode() {
        return getExtras().getString("languageCode");
    }

    /**
     * Empty when unchecked; otherwise downloading comes first, then status 0 means installed and
     * any other status means failed. Example: not downloading with status 1024 gives the failed
     * text.
     */
    private String getStatusText(LanguageRetry retryParams) {
        if (!isChecked())
            return "";

        Resources res = KiboApplication.getInstance().getResources();
        return retryParams.isDownloading() ? res.getString(StringIds.downloading) :
                (retryParams.getStatus() == 0 ? res.getString(StringIds.dictionary_installed) :
                        res.getString(StringIds.dictionary_download_failed));
    }

    private HashMap<String, Boolean> downloadStatuses;

    @Override
    public void onBindView(View view) {
        checkBox = (CheckBox) view.findViewById(IdRes.chkLanguageEnable);
        retryButton = (Button) view.findViewById(IdRes.btn_retry);
        // A focusable button inside a preference row would take focus from the row and keep row
        // clicks from reaching it.
        retryButton.setFocusable(false);

        // The code kept here goes through Language.fromString, while the database lookup below
        // uses the raw string from the extras.
        languageCode = Language.fromString(getExtras().getString("languageCode")).code;
        LanguageRetry retryParams = AdNewsDatabase.getInstance().getLanguageRetry(getExtras().getString("languageCode"));
        // A checked language with no stored record gets a fresh status-0 record, so retryParams is
        // non-null whenever the box is checked; the status check below relies on this, and
        // unchecked rows never reach getStatus because the isChecked test comes first.
        if (retryParams == null) {
            if (isChecked()) {
                retryParams = new LanguageRetry(languageCode, 0, false);
            }
        }
        setSummary(isChecked() && isDictionaryAvailable(languageCode) ? getStatusText(retryParams) : "");

        super.onBindView(view);
        // Copies the preference's checked state into the widget's checkbox after the parent has
        // bound the row.
        checkBox.setChecked(isChecked());

        if ("feed".equals("feed")) {
            // Status 1024 is the only value that shows the retry button.
            if (checkBox.isChecked() && retryParams.getStatus() == 1024) {
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // reset status and start retrying download
                        AdNewsDatabase.getInstance().setRetryStep(languageCode, 0);
                        startDownload();
                        notifyChanged();
                    }
                });
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
    }

    public void startDownload() {
        String languageCode = getExtras().getString("languageCode");
        LanguageUtils.activateLanguage(languageCode);

        if (tracker != null) {
            tracker.trackEvent(
                    EventCategory.GA_CAT_IME_SETTINGS,
                    ImeSettingsAction.GA_ACT_IME_SETTINGS_LANGUAGE_DOWNLOAD,
                    KeyboardAnalytics.buildEventJson("Item", languageCode, "status", "started"),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SETTINGS_DOWNLOAD_LANGUAGE));
        }
    }

    /**
     * Replaces the status map and rebinds the row.
     */
    public void setDownloadStatuses(HashMap repositories) {
        this.downloadStatuses = repositories;
        notifyChanged();
    }

    /**
     * Spelling counts as available when autocorrect is on, or spell check is on and LanguageUtils
     * reports the language loaded; prediction counts when gesture input is on, or prediction is on
     * and the model is ready. Either one is enough.
     */
    public boolean isDictionaryAvailable(String languageCode) {
        boolean isSpellingAvailable = LanguageUtils.isAutoCorrectEnabled(languageCode) || (LanguageUtils.isSpellCheckEnabled(languageCode) && LanguageUtils.sLanguageLoaded);
        boolean isPredictionAvailable = LanguageUtils.isGestureEnabled(languageCode) || (LanguageUtils.isPredictionEnabled(languageCode) && LanguageUtils.sModelReady);
        return isSpellingAvailable || isPredictionAvailable;
    }

    public void refresh() {
        notifyChanged();
    }
}
