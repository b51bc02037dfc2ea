// Stand-in for the Yahoo Search SDK's settings.SearchSDKSettings: the settings the search screens read; an app id is accepted when it is not empty.
package com.yahoo.mobile.client.share.search.settings;

import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.share.search.interfaces.ISearchStatusListener;
import com.yahoo.mobile.client.share.search.util.SafeSearchEnum;

public final class SearchSDKSettings {

    private static String appId;
    private static boolean developerMode;
    private static boolean youtubeEnabled;
    private static String googleApiKey;
    private static boolean searchSuggestEnabled;
    private static SafeSearchEnum safeSearch = SafeSearchEnum.OFF;

    private SearchSDKSettings() {
    }

    /** The status arrives later on the main thread, as from the search service. */
    public static synchronized void initializeSearchSDKSettings(Builder builder, final ISearchStatusListener listener) {
        appId = builder.appId;
        developerMode = builder.developerMode;
        youtubeEnabled = builder.youtubeEnabled;
        googleApiKey = builder.googleApiKey;
        final ISearchStatusListener.SearchAppIdStatus status = appId != null && !appId.isEmpty()
                ? ISearchStatusListener.SearchAppIdStatus.VALID
                : ISearchStatusListener.SearchAppIdStatus.INVALID;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchStatusReceived(status);
                }
            });
        }
    }

    public static synchronized String getGoogleApiKey() {
        return googleApiKey;
    }

    public static synchronized boolean isYoutubeEnabled() {
        return youtubeEnabled;
    }

    public static synchronized void setSearchSuggestEnabled(boolean enabled) {
        searchSuggestEnabled = enabled;
    }

    public static synchronized void setSafeSearch(SafeSearchEnum value) {
        safeSearch = value;
    }

    public static synchronized SafeSearchEnum getSafeSearch() {
        return safeSearch;
    }

    public static final class Builder {

        private final String appId;
        private boolean developerMode;
        private boolean youtubeEnabled;
        private String googleApiKey;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder setDeveloperMode(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        public Builder setYoutubeEnabled(boolean youtubeEnabled) {
            this.youtubeEnabled = youtubeEnabled;
            return this;
        }

        public Builder setGoogleApiKey(String googleApiKey) {
            this.googleApiKey = googleApiKey;
            return this;
        }
    }
}
