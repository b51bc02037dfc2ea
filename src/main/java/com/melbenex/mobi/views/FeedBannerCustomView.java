/*
 * Shows one of two banners above the feed: a congratulations panel once the full product is owned,
 * or a trial-expiration warning whose button starts social sign-in. The constructors only inflate
 * the layout and find the outer container. initBannerView must run next, because it sets the
 * listener and looks up the close button and inner panels that onCloseClicked and
 * closeCongratulations rely on. Which panel appears, and whether the view is made visible at all,
 * depends on stored preferences, the active theme and that theme's product status. Closing a panel
 * stores a flag that later calls to initBannerView read to hold it back.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources.ColorRes;
import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.tagmanager.TagManagerHelper;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.ThemeSwitcher;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FeedBannerCustomView extends RelativeLayout {
        private static final String TAG_BANNER = "FeedBannerCustomView";
        /**
         * Preference keys read through SystemUtils and written through the TrayPreferences editor;
         * the close flags and the last-appearance time persist between calls to initBannerView.
         */
        private static final String PREF_BANNER_CONFIGURATION_STATUS = "banner_configuration_status";
        private static final String PREF_KEY_PURCHASE_HOME_KIT_PRODUCT = "pref_user_purchase_home_kit_product";
        private static final String PREF_BANNER_CONGRATULATIONS_CLOSED = "banner_congratulations_closed";
        private static final String PREF_BANNER_TRIAL_CLOSED = "banner_trial_closed";
        private static final String PREF_BANNER_LAST_APPEARANCE = "banner_last_appearance";
        private static final String FEED_BANNER_TIME_TILL_NEXT_APPEARANCE_INTERVAL = "feedBannerTimeTillNextAppearanceInterval";

        private Context context;
        private BannerListener listener;

        private RelativeLayout bannerContainer;
        private RelativeLayout congratulationLayout;
        private TextView congratulationTitle;
        private TextView congratulationDescription;

        private RelativeLayout expirationLayout;
        private TextView daysLeftText;
        private TextView expirationText;
        private ImageButton closeButton;

        /**
         * True when the user owns the full product; it decides which close flag onCloseClicked
         * writes and whether the congratulations panel can be chosen.
         */
        private boolean isFullVersionPurchased;
        private boolean isCongratulationsClosed;
        /**
         * Whether initBannerView decided to show a panel at all; together with
         * isFullVersionPurchased it selects congratulations (both true) or the trial warning (only
         * this one true).
         */
        private boolean isBannerShown;
        private boolean isTrialClosed;


        public FeedBannerCustomView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflateFeedBannerLayout(context);
        }

        public FeedBannerCustomView(Context context) {
            super(context);
            inflateFeedBannerLayout(context);
        }

        private void inflateFeedBannerLayout(Context context) {
            this.context = context;
            LoggerProvider.getLogger().debug(TAG_BANNER, "FeedBannerCustomView -> init");

            // The layout is inflated with no parent and then added, so it becomes a single child
            // of this RelativeLayout; the inner panels are looked up later, in initBannerView.
            View feedBannerLayout = inflate(context, LayoutRes.lo_rl_feed_banner, null);
            addView(feedBannerLayout);
            bannerContainer = (RelativeLayout) feedBannerLayout.findViewById(IdRes.rlExpirationBannerContainer);
        }

        /**
         * Looks up the product whose id is the active theme key and returns its status. It returns
         * -1 when there is no such product or the lookup throws InvocationTargetException, and it
         * resets isFullVersionPurchased to false as a side effect.
         */
        private int getSubscriptionStatus(Context context) {
            isFullVersionPurchased = false;
            String applicablePurchasedTheme = ThemeSwitcher.getActiveThemeKey(context);
            int subscriptionStatus = -1;
            try {
                Product product = AdNewsDatabase.getInstance().getProductById(applicablePurchasedTheme);
                if (product != null) {
                    subscriptionStatus = product.getStatus();
                }
            } catch (InvocationTargetException except) {
                // the status stays -1 when the lookup fails
            }
            return subscriptionStatus;
        }

        public void initBannerView(BannerListener viewClickListener) {
            LoggerProvider.getLogger().debug(TAG_BANNER, "FeedBannerCustomView -> initBannerView");
            listener = viewClickListener;
            isFullVersionPurchased = false;
            isBannerShown = false;


            // The three checks run in order and the first match wins. A stored home-kit purchase
            // selects the congratulations case. A ready theme means purchased with nothing to
            // show. Otherwise the trial warning applies only when no configuration status is
            // stored and the product status equals 2. If none match, both flags stay false and the
            // view's visibility is left as it was.
            String bannerConfigurationStatus = SystemUtils.getStringPreference(PREF_BANNER_CONFIGURATION_STATUS, "");
            if (!SystemUtils.getStringPreference(PREF_KEY_PURCHASE_HOME_KIT_PRODUCT, "").isEmpty()) {
                isFullVersionPurchased = true;
                isBannerShown = true;
            }
            else if (ThemeSwitcher.isThemeReady(context)) {
                isFullVersionPurchased = true;
                isBannerShown = false;
            }
            else if (bannerConfigurationStatus.isEmpty() && getSubscriptionStatus(context) == 2) {
                isFullVersionPurchased = false;
                isBannerShown = true;
            }
            LoggerProvider.getLogger().debug(TAG_BANNER, "FeedBannerCustomView -> initBannerView: mIsUserPurchasedFullVersion: " + isFullVersionPurchased +
                    " mIsBannerShouldBeShown: " + isBannerShown);

            closeButton = (ImageButton) bannerContainer.findViewById(IdRes.ExpirationBannerCloseBtn);
            congratulationLayout = (RelativeLayout) bannerContainer.findViewById(IdRes.rlCongratulation);
            expirationLayout = (RelativeLayout) bannerContainer.findViewById(IdRes.rlExpirationWarning);

            OnClickListener ckickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            };
            closeButton.setOnClickListener(ckickListener);

            // The close flags are read again on every call, so a close stored by onCloseClicked
            // takes effect the next time this method runs.
            isCongratulationsClosed = SystemUtils.getBooleanPreference(PREF_BANNER_CONGRATULATIONS_CLOSED, false);
            isTrialClosed = SystemUtils.getBooleanPreference(PREF_BANNER_TRIAL_CLOSED, false);
            if (isFullVersionPurchased && isBannerShown){
                // Once the congratulations panel has been closed this method does not show it
                // again, since nothing here clears that flag.
                if (!isCongratulationsClosed) {
                    expirationLayout.setVisibility(GONE);
                    congratulationLayout.setVisibility(VISIBLE);

                    congratulationTitle = (TextView) congratulationLayout.findViewById(IdRes.tvCongratulations);
                    congratulationDescription = (TextView) congratulationLayout.findViewById(IdRes.rlCongratulationDescription);

                    congratulationTitle.setTypeface(ThemeResources.getTypeface("type_face_purchase_congratulation"));
                    congratulationDescription.setTypeface(ThemeResources.getTypeface("type_face_purchase_congratulation"));

                    setVisibility(VISIBLE);
                    LoggerProvider.getLogger().debug(TAG_BANNER, "FeedBannerCustomView -> initBannerView -> Congratulation Banner Visible");
                }
            }
            else if (isBannerShown) {
                long bannerLastAppearance = SystemUtils.getLongPreference(PREF_BANNER_LAST_APPEARANCE, 0);
                Date currentDate = new Date();
                // The warning is shown when the trial banner has not been closed, or when the wait
                // since its last appearance has passed. Example: last shown at time T with a
                // 2-hour interval (7,200,000 ms), a closed banner comes back only once the current
                // time exceeds T + 7,200,000.
                if (currentDate.getTime() > (bannerLastAppearance + getAppearanceIntervalMillis()) || !isTrialClosed) {
                    // Showing the warning records the current time and clears the closed flag, so
                    // the interval restarts from this appearance and the user must close it again.
                    TrayPreferences.INSTANCE.getEditor().putLong(PREF_BANNER_LAST_APPEARANCE, new Date().getTime());
                    TrayPreferences.INSTANCE.getEditor().putBoolean(PREF_BANNER_TRIAL_CLOSED, false);

                    expirationLayout.setVisibility(VISIBLE);
                    congratulationLayout.setVisibility(GONE);

                    LinearLayout linearLayoutTextContainer = (LinearLayout) expirationLayout.findViewById(IdRes.llExpirationWarningTextContainer);
                    expirationText = (TextView) linearLayoutTextContainer.findViewById(IdRes.tvExpirationText);
                    daysLeftText = (TextView) linearLayoutTextContainer.findViewById(IdRes.tvInXDay);
                    Button button = (Button) expirationLayout.findViewById(IdRes.getTheFullVersionTv);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SystemUtils.startSocialSignIn();
                        }
                    });

                    daysLeftText.setTypeface(ThemeResources.getTypeface("type_face_trail_x_days_left"));
                    expirationText.setTypeface(ThemeResources.getTypeface("type_face_trail_period"));
                    daysLeftText.setText(highlightText(ThemeSwitcher.getExpirationBannerText(context)));

                    setVisibility(VISIBLE);
                    LoggerProvider.getLogger().debug(TAG_BANNER, "FeedBannerCustomView -> initBannerView -> Expiration Warning Banner Visible");
                }
            }
        }

        /**
         * Notifies the listener and stores the close flag for the kind of panel in use; the
         * listener is set only in initBannerView, so that method must have run before any click.
         */
        private void onCloseClicked() {
            listener.onBannerClosed();
            if (isFullVersionPurchased) {
                TrayPreferences.INSTANCE.getEditor().putBoolean(PREF_BANNER_CONGRATULATIONS_CLOSED, true);
            }
            else {
                TrayPreferences.INSTANCE.getEditor().putBoolean(PREF_BANNER_TRIAL_CLOSED, true);
            }
        }

        /**
         * Colours the text before the first space with the congratulations text colour and returns
         * it as a SpannableString. inputText must contain a space: otherwise indexOf returns -1
         * and substring(0, -1) throws. Example: "3 days left" gives the key "3", found at index 0,
         * so the span covers characters 0 to 1.
         */
        public CharSequence highlightText(String inputText) {
            final Locale language = Locale.getDefault();
            CharSequence result = null;
            String key = inputText.substring(0, inputText.indexOf(" "));
            if (inputText.toLowerCase(language).contains(key.toLowerCase(language))) {
                LoggerProvider.getLogger().debug(TAG_BANNER, "[DANA]:: highlightText passed text that matchs: " + inputText + " key: " + key);
                SpannableStringBuilder str = new SpannableStringBuilder(inputText);
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(ColorRes.expiration_banner_congratulations_text_color));

                int startIndex = inputText.toLowerCase(language).indexOf(key.toLowerCase(language));
                int endIndex = startIndex + key.length();
                str.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                result = new SpannableString(str);
            }
            if (!inputText.toLowerCase(language).contains(key.toLowerCase(language)))
                result = inputText;
            return result;
        }

        /**
         * Picks how long a closed trial banner stays hidden, from a comma-separated table of
         * "threshold:wait" hour pairs. Pairs are scanned in string order, and the first whose
         * threshold is at least the remaining trial hours supplies the wait. Example: "24:1,72:6"
         * with 30 remaining hours skips 24, matches 72 and returns 6 hours (21,600,000 ms); with
         * 100 remaining hours nothing matches and the 2-hour default (7,200,000 ms) is returned.
         */
        private long getAppearanceIntervalMillis() {
            long durationTillExpired = ThemeSwitcher.getRemainingHours(context);
            String feedBannerTimeTillNextAppearanceInterval = null;
            // The table is read only when the tag manager is ready; otherwise the string stays
            // null and the 2-hour default applies. The string resource is passed as the default
            // value for the lookup.
            if (TagManagerHelper.isTagManagerReady()) {
                feedBannerTimeTillNextAppearanceInterval = TrayPreferences.INSTANCE.getString(FEED_BANNER_TIME_TILL_NEXT_APPEARANCE_INTERVAL, context.getResources().getString(StringIds.config_default_feed_banner_time_till_next_appearance_interval));
            }
            if (feedBannerTimeTillNextAppearanceInterval != null && !feedBannerTimeTillNextAppearanceInterval.isEmpty()) {
                String[] timeValues = feedBannerTimeTillNextAppearanceInterval.split(",");
                List<Integer> timeValuesInHours = new ArrayList<Integer>();
                for (String timeValue : timeValues) {
                    // Each entry must be two integers joined by a colon; a missing part or a
                    // non-number makes the array access or parseInt throw.
                    String[] totalTimeToDisplayAndTimeToWait = timeValue.split(":");
                    timeValuesInHours.add(Integer.parseInt(totalTimeToDisplayAndTimeToWait[0]));
                    timeValuesInHours.add(Integer.parseInt(totalTimeToDisplayAndTimeToWait[1])); // Time to wait in hours
                }
                // The flat list holds thresholds and waits in turn, so each even index is a
                // threshold and the index after it is the wait that goes with it.
                for (int i = 0; i < timeValuesInHours.size(); i = i + 2) {
                    if (durationTillExpired <= timeValuesInHours.get(i)) {
                        return TimeUnit.HOURS.toMillis(timeValuesInHours.get(i + 1));
                    }
                }
            }
            return TimeUnit.HOURS.toMillis(2);
        }

        /**
         * Stores the congratulations close flag only when the full version is owned and that panel
         * is visible. congratulationLayout is assigned in initBannerView, so this must be called
         * after it.
         */
        public void closeCongratulations() {
            if (isFullVersionPurchased && congratulationLayout.getVisibility() == VISIBLE) {
                TrayPreferences.INSTANCE.getEditor().putBoolean(PREF_BANNER_CONGRATULATIONS_CLOSED, true);
            }
        }
}
