/*
 * Gathers Android resource identifiers into nested holder classes, one per resource type, and each
 * field copies the generated R constant of the same name. Nothing here reads a resource. Every
 * value is an int id that a caller passes to an Android API, such as findViewById,
 * Resources.getString, getInteger, getBoolean, getDimension or LayoutInflater.inflate, to get the
 * actual view, text or value. Several names appear in more than one holder. Each copy reads the
 * same R field, so the copies are equal ints. There is no shared mutable state and no required
 * call order, because every field is fixed once assigned.
 */
package com.melbenex.mobi;

/**
 * Names the code reads its resources by: each nested class holds R constants of one resource type
 * (IdRes, ViewIds and id hold R.id; StringIds, string and StringRes hold R.string; and so on), so the
 * values stay compile-time constants usable as switch cases.
 */
public final class AppResources {

    /**
     * Private and empty, so AppResources itself can never be instantiated, even from inside its
     * own package. All access goes through the static nested holders, whose fields need no
     * instance.
     */
    private AppResources() {
    }

    /**
     * Holds R.id values for views looked up in layouts. An id only names a view. findViewById on a
     * hierarchy that lacks that id returns null, so listing a constant here guarantees nothing
     * about which layout contains it. Each field is initialized straight from R.id, so a caller
     * that switches on a view's getId() can use these as case labels. This works only while no two
     * labels in one switch resolve to the same R field.
     */
    public static final class IdRes {
        /**
         * Each field name repeats its R.id name exactly, so renaming or deleting the id breaks
         * compilation at this line first, before any caller. When R's fields are constant
         * expressions, javac inlines these values into callers' class files. A caller compiled
         * earlier then keeps the old number if R is regenerated, so callers must be rebuilt
         * together with this class.
         */
        public static final int adViewContainerBottom = R.id.adViewContainerBottom;
        public static final int adViewContainerTop = R.id.adViewContainerTop;
        public static final int bBrandTapToGetFullVersion = R.id.bBrandTapToGetFullVersion;
        public static final int bClose = R.id.bClose;
        public static final int bFacebookSignInActivity = R.id.bFacebookSignInActivity;
        public static final int bShareWithoutRegistration = R.id.bShareWithoutRegistration;
        public static final int bSkipShareAndWin = R.id.bSkipShareAndWin;
        public static final int bSkipWarning = R.id.bSkipWarning;
        public static final int btn_retry = R.id.btn_retry;
        public static final int btn_store = R.id.btn_store;
        public static final int btnAdsDataInstall = R.id.btnAdsDataInstall;
        public static final int btnFacebookSignIn = R.id.btnFacebookSignIn;
        public static final int btnGoogleSignIn = R.id.btnGoogleSignIn;
        public static final int btnNewsItemDeleteNo = R.id.btnNewsItemDeleteNo;
        public static final int btnNewsItemDeleteYes = R.id.btnNewsItemDeleteYes;
        public static final int chkLanguageEnable = R.id.chkLanguageEnable;
        public static final int editTextMyThemes = R.id.editTextMyThemes;
        public static final int ExpirationBannerCloseBtn = R.id.ExpirationBannerCloseBtn;
        public static final int getTheFullVersionTv = R.id.getTheFullVersionTv;
        public static final int ibtnNewsItemArchive = R.id.ibtnNewsItemArchive;
        public static final int ibtnNewsItemRemove = R.id.ibtnNewsItemRemove;
        public static final int ibtnNewsItemShare = R.id.ibtnNewsItemShare;
        public static final int idFeedItem = R.id.idFeedItem;
        public static final int idFeedItemType = R.id.idFeedItemType;
        public static final int idNewsItem = R.id.idNewsItem;
        public static final int idNewsItemView = R.id.idNewsItemView;
        public static final int idSource = R.id.idSource;
        public static final int idTheme = R.id.idTheme;
        public static final int imageView2 = R.id.imageView2;
        public static final int imgAdItem = R.id.imgAdItem;
        public static final int imgAdsDataSource = R.id.imgAdsDataSource;
        public static final int imgAdsIcon = R.id.imgAdsIcon;
        public static final int imgAdsLogo = R.id.imgAdsLogo;
        public static final int imgBackToKeyboardStore = R.id.imgBackToKeyboardStore;
        /**
         * This reads the same R.id field as ViewIds.imgBrandLeftElement, so the two constants are
         * equal. An == test between them is always true, and a switch that uses both as case
         * labels is rejected as a duplicate label. The same holds for imgBrandNotifications,
         * imgBrandRightElement, imgNewsItemBannerBackground, imgNewsItemBannerTitle and
         * lollBrandViewNewsIndicator, which ViewIds also repeats.
         */
        public static final int imgBrandLeftElement = R.id.imgBrandLeftElement;
        public static final int imgBrandNotifications = R.id.imgBrandNotifications;
        public static final int imgBrandOperation = R.id.imgBrandOperation;
        public static final int imgBrandRightElement = R.id.imgBrandRightElement;
        public static final int imgBut2ImageStatus = R.id.imgBut2ImageStatus;
        public static final int imgBut2ImageStepNumber = R.id.imgBut2ImageStepNumber;
        public static final int imgFacebookAdIcon = R.id.imgFacebookAdIcon;
        public static final int imgFeedShowExternalLink = R.id.imgFeedShowExternalLink;
        public static final int imgKeyboardMenuItem = R.id.imgKeyboardMenuItem;
        public static final int imgKeyboardMenuItemComingSoon = R.id.imgKeyboardMenuItemComingSoon;
        public static final int imgNewsItemBannerBackground = R.id.imgNewsItemBannerBackground;
        public static final int imgNewsItemBannerShadow = R.id.imgNewsItemBannerShadow;
        public static final int imgNewsItemBannerTitle = R.id.imgNewsItemBannerTitle;
        public static final int imgNewsItemLogo = R.id.imgNewsItemLogo;
        public static final int imgNewsItemLogoSource = R.id.imgNewsItemLogoSource;
        public static final int imgNewsItemMainImage = R.id.imgNewsItemMainImage;
        public static final int imgNewsItemTopBack = R.id.imgNewsItemTopBack;
        public static final int imgNewsItemTopShare = R.id.imgNewsItemTopShare;
        public static final int imgNewsItemTopSourceType = R.id.imgNewsItemTopSourceType;
        public static final int imgOutbrainAdLogo = R.id.imgOutbrainAdLogo;
        public static final int imgOutbrainAdLogoSource = R.id.imgOutbrainAdLogoSource;
        public static final int imgStoreMenuItemIcon = R.id.imgStoreMenuItemIcon;
        public static final int imgWelcomeToStore = R.id.imgWelcomeToStore;
        public static final int imgWidgetNewsItemLogo = R.id.imgWidgetNewsItemLogo;
        public static final int imgWidgetYahooSearchBar = R.id.imgWidgetYahooSearchBar;
        public static final int install_btn_accept_step_start = R.id.install_btn_accept_step_start;
        public static final int install_btn_decline_step_start = R.id.install_btn_decline_step_start;
        public static final int install_btn_step_settings_done = R.id.install_btn_step_settings_done;
        public static final int install_btn_step_settings_faq = R.id.install_btn_step_settings_faq;
        public static final int install_btn_step_settings_how_to_use = R.id.install_btn_step_settings_how_to_use;
        public static final int install_btn_step_settings_settings = R.id.install_btn_step_settings_settings;
        public static final int install_btn_step_settings_support = R.id.install_btn_step_settings_support;
        public static final int install_layer_step_settings_rl = R.id.install_layer_step_settings_rl;
        public static final int install_page_text_view_step_start = R.id.install_page_text_view_step_start;
        /**
         * This is the same R.id field as id.install_tutorial_kibo_official_brand_image, so either
         * holder yields the same int and both cannot be case labels in one switch.
         */
        public static final int install_tutorial_kibo_official_brand_image = R.id.install_tutorial_kibo_official_brand_image;
        public static final int install_tutorial_kibo_official_brand_text = R.id.install_tutorial_kibo_official_brand_text;
        /**
         * This name differs from id.lo_act_tutorial_text_kibo_official_brand_powered_by. The two
         * reference different R.id fields, and nothing in this class ties them to each other.
         */
        public static final int install_tutorial_text_kibo_official_brand_powered_by = R.id.install_tutorial_text_kibo_official_brand_powered_by;
        public static final int ivFeedNavigationButton = R.id.ivFeedNavigationButton;
        public static final int lbtn2InstallMainCustomize = R.id.lbtn2InstallMainCustomize;
        public static final int lbtn2InstallMainEnableKeyboard = R.id.lbtn2InstallMainEnableKeyboard;
        public static final int lbtn2InstallMainSelectKeyboard = R.id.lbtn2InstallMainSelectKeyboard;
        public static final int list_item_btnThemeDownload = R.id.list_item_btnThemeDownload;
        public static final int list_item_btnThemeDownloadingStop = R.id.list_item_btnThemeDownloadingStop;
        public static final int list_item_btnThemeTryAgain = R.id.list_item_btnThemeTryAgain;
        public static final int list_item_imageViewThemePreview = R.id.list_item_imageViewThemePreview;
        public static final int list_item_imgThemeMyThemesActivate = R.id.list_item_imgThemeMyThemesActivate;
        public static final int list_item_lo_slow_network = R.id.list_item_lo_slow_network;
        public static final int list_item_lolinThemeBuyNewTheme = R.id.list_item_lolinThemeBuyNewTheme;
        public static final int list_item_lolinThemeDownload = R.id.list_item_lolinThemeDownload;
        public static final int list_item_lolinThemeInProcess = R.id.list_item_lolinThemeInProcess;
        public static final int list_item_lolinThemeMyThemes = R.id.list_item_lolinThemeMyThemes;
        public static final int list_item_lolinThemeTryAgain = R.id.list_item_lolinThemeTryAgain;
        public static final int list_item_prgThemeDownload = R.id.list_item_prgThemeDownload;
        public static final int list_item_txtThemeBuyFree = R.id.list_item_txtThemeBuyFree;
        /**
         * The field is spelled exactly as the generated R.id field is spelled. A lookup written
         * any other way will not compile, so the name has to be used as it stands.
         */
        public static final int list_item_txtThemeDowlloadingError = R.id.list_item_txtThemeDowlloadingError;
        public static final int list_item_txtThemeDownloadingProcess = R.id.list_item_txtThemeDownloadingProcess;
        public static final int list_item_txtThemeName = R.id.list_item_txtThemeName;
        public static final int list_item_txtThemePrice = R.id.list_item_txtThemePrice;
        public static final int listThemes = R.id.listThemes;
        public static final int llExpirationWarningTextContainer = R.id.llExpirationWarningTextContainer;
        public static final int llFeedNavigationContainer = R.id.llFeedNavigationContainer;
        public static final int llNavigation = R.id.llNavigation;
        public static final int lo_ad_facebook = R.id.lo_ad_facebook;
        public static final int lo_ad_outbrain = R.id.lo_ad_outbrain;
        public static final int lo_new_themes_network_error = R.id.lo_new_themes_network_error;
        public static final int lo_new_themes_slow_network = R.id.lo_new_themes_slow_network;
        public static final int lo_news_item_ads = R.id.lo_news_item_ads;
        public static final int lo_news_item_linear_layout = R.id.lo_news_item_linear_layout;
        public static final int lobrndListFeed = R.id.lobrndListFeed;
        public static final int lofrmNewsItemMainImage = R.id.lofrmNewsItemMainImage;
        public static final int loincNewsItemBrand = R.id.loincNewsItemBrand;
        public static final int lolinActStore = R.id.lolinActStore;
        public static final int lolinInstBottom = R.id.lolinInstBottom;
        public static final int lolinNewsItemActions = R.id.lolinNewsItemActions;
        public static final int lolinNewsItemData = R.id.lolinNewsItemData;
        public static final int lolinNewsItemDelete = R.id.lolinNewsItemDelete;
        public static final int lolinNewsItemMainDescription = R.id.lolinNewsItemMainDescription;
        public static final int lolinNewsItemMainImage = R.id.lolinNewsItemMainImage;
        public static final int lolinNewsItemMainOrigin = R.id.lolinNewsItemMainOrigin;
        public static final int lolinNewsItemMainTitle = R.id.lolinNewsItemMainTitle;
        public static final int lolinNewsItemReadInFull = R.id.lolinNewsItemReadInFull;
        public static final int loLiNonTransparentImagePosBottom = R.id.loLiNonTransparentImagePosBottom;
        public static final int lolinStoreCategories = R.id.lolinStoreCategories;
        public static final int lolinWidgetNewsItem = R.id.lolinWidgetNewsItem;
        public static final int lollBrandViewNewsIndicator = R.id.lollBrandViewNewsIndicator;
        public static final int lorelAdItemMain = R.id.lorelAdItemMain;
        public static final int lorelBrandTapToGetFullVersion = R.id.lorelBrandTapToGetFullVersion;
        public static final int lorelFeedShowExternalLink = R.id.lorelFeedShowExternalLink;
        public static final int lorelNewsItemMain = R.id.lorelNewsItemMain;
        public static final int lorelNewsItemsBottom = R.id.lorelNewsItemsBottom;
        public static final int lorelNewsItemTop = R.id.lorelNewsItemTop;
        public static final int loRlInstMain = R.id.loRlInstMain;
        public static final int loRlInstStepsTermOfUse = R.id.loRlInstStepsTermOfUse;
        public static final int lvwNewsItems = R.id.lvwNewsItems;
        public static final int lvwWidgetNewsItems = R.id.lvwWidgetNewsItems;
        public static final int pager_btnBuyDownloaded = R.id.pager_btnBuyDownloaded;
        public static final int pager_ivThemePreview = R.id.pager_ivThemePreview;
        public static final int pager_txtThemeDescription = R.id.pager_txtThemeDescription;
        public static final int pager_txtThemeName = R.id.pager_txtThemeName;
        public static final int pager_txtThemePrice = R.id.pager_txtThemePrice;
        public static final int pagerThemes = R.id.pagerThemes;
        public static final int pbGoogleSignInProgress = R.id.pbGoogleSignInProgress;
        public static final int relativeLayout = R.id.relativeLayout;
        public static final int rlCongratulation = R.id.rlCongratulation;
        public static final int rlCongratulationDescription = R.id.rlCongratulationDescription;
        public static final int rlContinueSharing = R.id.rlContinueSharing;
        public static final int rlExpirationBannerContainer = R.id.rlExpirationBannerContainer;
        public static final int rlExpirationWarning = R.id.rlExpirationWarning;
        public static final int rlFeedBanner = R.id.rlFeedBanner;
        public static final int rlFeedNavigationButton = R.id.rlFeedNavigationButton;
        public static final int rlShareAndWin = R.id.rlShareAndWin;
        public static final int scrollView = R.id.scrollView;
        public static final int search_tab_indicator = R.id.search_tab_indicator;
        public static final int search_tab_label_container = R.id.search_tab_label_container;
        public static final int svwInstallStepSettings = R.id.svwInstallStepSettings;
        public static final int swipeLstFeedMain = R.id.swipeLstFeedMain;
        public static final int tab_text = R.id.tab_text;
        public static final int tabLayoutThemeStore = R.id.tabLayoutThemeStore;
        public static final int testConsumeActivityButtonConsume = R.id.testConsumeActivityButtonConsume;
        public static final int testConsumeActivitytextview = R.id.testConsumeActivitytextview;
        public static final int theme_list_item_main_layout = R.id.theme_list_item_main_layout;
        public static final int themeListItemLayout = R.id.themeListItemLayout;
        public static final int themePagerItemLayout = R.id.themePagerItemLayout;
        public static final int tv_new_themes_slow_network = R.id.tv_new_themes_slow_network;
        public static final int tvCongratulations = R.id.tvCongratulations;
        public static final int tvExpirationText = R.id.tvExpirationText;
        public static final int tvInPrizeTitle = R.id.tvInPrizeTitle;
        public static final int tvInXDay = R.id.tvInXDay;
        public static final int tvMainSetupRegisterHeadline = R.id.tvMainSetupRegisterHeadline;
        public static final int tvPleaseNote = R.id.tvPleaseNote;
        public static final int tvPrizeDesc = R.id.tvPrizeDesc;
        public static final int tvToRegisterAndStartSharing = R.id.tvToRegisterAndStartSharing;
        public static final int tvWarningDescription = R.id.tvWarningDescription;
        public static final int txtAdOutbrainDataTitle = R.id.txtAdOutbrainDataTitle;
        public static final int txtAdOutbrainRecommendedBy = R.id.txtAdOutbrainRecommendedBy;
        public static final int txtAdOutbrainSource = R.id.txtAdOutbrainSource;
        public static final int txtAdsDataSource = R.id.txtAdsDataSource;
        public static final int txtAdsDataSourceSponsoredBy = R.id.txtAdsDataSourceSponsoredBy;
        public static final int txtAdsDataSubTitle = R.id.txtAdsDataSubTitle;
        public static final int txtAdsDataTitle = R.id.txtAdsDataTitle;
        public static final int txtBut2Title = R.id.txtBut2Title;
        public static final int txtFacebookAdSubtitle = R.id.txtFacebookAdSubtitle;
        public static final int txtFacebookAdTitle = R.id.txtFacebookAdTitle;
        public static final int txtFeedNavigationButton = R.id.txtFeedNavigationButton;
        public static final int txtFeedShowExternalLink = R.id.txtFeedShowExternalLink;
        public static final int txtKeyboardMenuItem = R.id.txtKeyboardMenuItem;
        public static final int txtNewsItemDataTitleAndDescription = R.id.txtNewsItemDataTitleAndDescription;
        public static final int txtNewsItemMainDescription = R.id.txtNewsItemMainDescription;
        public static final int txtNewsItemMainOriginDateRelease = R.id.txtNewsItemMainOriginDateRelease;
        public static final int txtNewsItemMainOriginTitle = R.id.txtNewsItemMainOriginTitle;
        public static final int txtNewsItemMainTitle = R.id.txtNewsItemMainTitle;
        public static final int txtNewsItemReadInFull = R.id.txtNewsItemReadInFull;
        public static final int txtNewsItemReadMore = R.id.txtNewsItemReadMore;
        public static final int txtNewsItemReleaseDate = R.id.txtNewsItemReleaseDate;
        public static final int txtNewsItemTopSourceType = R.id.txtNewsItemTopSourceType;
        public static final int txtStoreMenuItem = R.id.txtStoreMenuItem;
        public static final int txtWidgetDate = R.id.txtWidgetDate;
        public static final int txtWidgetNewsItem = R.id.txtWidgetNewsItem;
        public static final int txtWidgetNewsItemTime = R.id.txtWidgetNewsItemTime;
        public static final int txtWidgetTime = R.id.txtWidgetTime;
        public static final int viewPagerThemeStore = R.id.viewPagerThemeStore;
        public static final int viewPressedButtonStrip = R.id.viewPressedButtonStrip;
        public static final int vTopBarUnderlinementView = R.id.vTopBarUnderlinementView;
        public static final int yahoo_kibo_feed_edit = R.id.yahoo_kibo_feed_edit;
        public static final int yahoo_kibo_feed_fr = R.id.yahoo_kibo_feed_fr;
        public static final int yahoo_kibo_feed_magnifying_glass = R.id.yahoo_kibo_feed_magnifying_glass;
        public static final int youTubePlayerViewVideo = R.id.youTubePlayerViewVideo;
    }

    /**
     * A second set of R.id values. Six entries repeat names already in IdRes and carry the same
     * ints; the rest exist only here. For a repeated name, referencing either holder gives the
     * same result at run time.
     */
    public static final class ViewIds {
        /**
         * btnCandidate1 to btnCandidate3 are three separate constants, not an array. Code that
         * addresses them by position must map each index to a constant itself, because their int
         * values are not promised to be consecutive.
         */
        public static final int btnCandidate1 = R.id.btnCandidate1;
        public static final int btnCandidate2 = R.id.btnCandidate2;
        public static final int btnCandidate3 = R.id.btnCandidate3;
        public static final int fl_brand_keyboard_touch = R.id.fl_brand_keyboard_touch;
        public static final int imgBrandLeftElement = R.id.imgBrandLeftElement;
        public static final int imgBrandNotifications = R.id.imgBrandNotifications;
        public static final int imgBrandRightElement = R.id.imgBrandRightElement;
        public static final int imgNewsItemBannerBackground = R.id.imgNewsItemBannerBackground;
        public static final int imgNewsItemBannerTitle = R.id.imgNewsItemBannerTitle;
        public static final int imgOpenMenu = R.id.imgOpenMenu;
        public static final int lollBrandViewNewsIndicator = R.id.lollBrandViewNewsIndicator;
        public static final int loNewsIndicator = R.id.loNewsIndicator;
        public static final int loOpenMenu = R.id.loOpenMenu;
        public static final int lorelBrandMain = R.id.lorelBrandMain;
        /**
         * The left and right divider ids are independent constants. Showing or hiding one has no
         * effect on the other unless the calling code handles both.
         */
        public static final int viewCandidateDividerLeft = R.id.viewCandidateDividerLeft;
        public static final int viewCandidateDividerRight = R.id.viewCandidateDividerRight;
    }

    /**
     * A lower-case holder with the same simple name as R's own nested class. AppResources.id and
     * R.id are different types. A file that single-type-imports both by the simple name id fails
     * to compile, so one of them must be written qualified. Only the names listed here are
     * reachable through this holder.
     */
    public static final class id {
        public static final int btnDone = R.id.btnDone;
        public static final int btnNext1 = R.id.btnNext1;
        public static final int btnNext2 = R.id.btnNext2;
        public static final int btnNext3 = R.id.btnNext3;
        /**
         * imgTutorialStep1 to imgTutorialStep4 and lolinTutStep1 to lolinTutStep4 come in fours,
         * while the btnNext ids stop at three and btnDone stands alone. Each is a separate
         * constant, so a loop over steps must list the ids explicitly.
         */
        public static final int imgTutorialStep1 = R.id.imgTutorialStep1;
        public static final int imgTutorialStep2 = R.id.imgTutorialStep2;
        public static final int imgTutorialStep3 = R.id.imgTutorialStep3;
        public static final int imgTutorialStep4 = R.id.imgTutorialStep4;
        /**
         * This is the same R.id field as IdRes.install_tutorial_kibo_official_brand_image, so the
         * two constants are equal ints.
         */
        public static final int install_tutorial_kibo_official_brand_image = R.id.install_tutorial_kibo_official_brand_image;
        public static final int ivGifTest = R.id.ivGifTest;
        public static final int lo_act_tutorial_text_kibo_official_brand = R.id.lo_act_tutorial_text_kibo_official_brand;
        public static final int lo_act_tutorial_text_kibo_official_brand_powered_by = R.id.lo_act_tutorial_text_kibo_official_brand_powered_by;
        public static final int lolinTutStep1 = R.id.lolinTutStep1;
        public static final int lolinTutStep2 = R.id.lolinTutStep2;
        public static final int lolinTutStep3 = R.id.lolinTutStep3;
        public static final int lolinTutStep4 = R.id.lolinTutStep4;
        public static final int youtube_player_view = R.id.youtube_player_view;
    }

    /**
     * Holds R.string ids, not text. getString(id) or getText(id) on a Context or Resources returns
     * the string for the current configuration, so the same id can yield different text for
     * different locales. Every entry, whatever its name, is read this way, and only the id lives
     * in code.
     */
    public static final class StringIds {
        public static final int app_id_facebook = R.string.app_id_facebook;
        public static final int app_public_key_base64_encoded = R.string.app_public_key_base64_encoded;
        public static final int apps_flyer_tracker_key = R.string.apps_flyer_tracker_key;
        public static final int btn_close = R.string.btn_close;
        public static final int btn_text_inst_step_customize_and_finish = R.string.btn_text_inst_step_customize_and_finish;
        public static final int btn_text_inst_step_enable_keyboard = R.string.btn_text_inst_step_enable_keyboard;
        public static final int btn_text_inst_step_set_keyboard_as_default = R.string.btn_text_inst_step_set_keyboard_as_default;
        public static final int coming_soon = R.string.coming_soon;
        /**
         * This is declared under R.string, so reading it returns text, not a number. A caller
         * needing a numeric interval must parse the string, and a value that does not parse fails
         * at that parse call, not here.
         */
        public static final int config_default_feed_banner_time_till_next_appearance_interval = R.string.config_default_feed_banner_time_till_next_appearance_interval;
        public static final int db_empty_cursor = R.string.db_empty_cursor;
        public static final int db_not_found = R.string.db_not_found;
        public static final int default_theme_brand = R.string.default_theme_brand;
        public static final int dialog_error_default_message_string = R.string.dialog_error_default_message_string;
        public static final int dialog_error_message_error_purchasing = R.string.dialog_error_message_error_purchasing;
        public static final int dialog_error_title_error = R.string.dialog_error_title_error;
        public static final int dictionary_download_failed = R.string.dictionary_download_failed;
        public static final int dictionary_installed = R.string.dictionary_installed;
        public static final int downloading = R.string.downloading;
        public static final int error_dialog_error_message_authenticiy_varification_failed = R.string.error_dialog_error_message_authenticiy_varification_failed;
        public static final int error_dialog_kit_already_purchased = R.string.error_dialog_kit_already_purchased;
        public static final int error_dialog_title_item_already_owned = R.string.error_dialog_title_item_already_owned;
        /**
         * Singular and plural forms are separate R.string ids, not an R.plurals entry, so
         * getQuantityString does not apply. The caller decides from the count which of x_day_text
         * and x_days_text to use, and likewise for x_hour_text and x_hours_text. If the chosen
         * text holds a format placeholder, getString(id, formatArgs) fills it.
         */
        public static final int expiration_banner_x_day_text = R.string.expiration_banner_x_day_text;
        public static final int expiration_banner_x_days_text = R.string.expiration_banner_x_days_text;
        public static final int expiration_banner_x_hour_text = R.string.expiration_banner_x_hour_text;
        public static final int expiration_banner_x_hours_text = R.string.expiration_banner_x_hours_text;
        public static final int external_link = R.string.external_link;
        public static final int external_vendor_url = R.string.external_vendor_url;
        public static final int facebook_banner_ad_view_id = R.string.facebook_banner_ad_view_id;
        public static final int facebook_interstitial_ad_view_id = R.string.facebook_interstitial_ad_view_id;
        public static final int feed_navigation_default_config = R.string.feed_navigation_default_config;
        /**
         * The seven feed_navigation_item_ suffixes (all, facebook, google_plus, instagram, team,
         * twitter, youtube) match the seven config_*_feed_navigation_item_type entries in
         * IntegerRes. Still, the two sets are independent ids, and nothing here links a label to
         * its type value. Keeping them aligned is up to the code that pairs them.
         */
        public static final int feed_navigation_item_all = R.string.feed_navigation_item_all;
        public static final int feed_navigation_item_facebook = R.string.feed_navigation_item_facebook;
        public static final int feed_navigation_item_google_plus = R.string.feed_navigation_item_google_plus;
        public static final int feed_navigation_item_instagram = R.string.feed_navigation_item_instagram;
        public static final int feed_navigation_item_team = R.string.feed_navigation_item_team;
        public static final int feed_navigation_item_twitter = R.string.feed_navigation_item_twitter;
        public static final int feed_navigation_item_youtube = R.string.feed_navigation_item_youtube;
        /**
         * The feed_source_type_ names share six suffixes with the navigation items. download_app
         * has no navigation counterpart, and all has no source-type counterpart, so a one-to-one
         * mapping between the two sets cannot cover every entry.
         */
        public static final int feed_source_type_download_app = R.string.feed_source_type_download_app;
        public static final int feed_source_type_facebook = R.string.feed_source_type_facebook;
        public static final int feed_source_type_google_plus = R.string.feed_source_type_google_plus;
        public static final int feed_source_type_instagram = R.string.feed_source_type_instagram;
        public static final int feed_source_type_team = R.string.feed_source_type_team;
        public static final int feed_source_type_twitter = R.string.feed_source_type_twitter;
        public static final int feed_source_type_youtube = R.string.feed_source_type_youtube;
        /**
         * Each ad unit id name has a _test twin with its own R.string id. This holds for the
         * google banner, interstitial and native entries and for the mopub native entry. This
         * class offers both members of each pair and chooses neither, so which one is used is
         * decided wherever they are read.
         */
        public static final int google_banner_ad_unit_id = R.string.google_banner_ad_unit_id;
        public static final int google_banner_ad_unit_id_test = R.string.google_banner_ad_unit_id_test;
        public static final int google_developers_key = R.string.google_developers_key;
        public static final int google_interstitial_ad_unit_id = R.string.google_interstitial_ad_unit_id;
        public static final int google_interstitial_ad_unit_id_test = R.string.google_interstitial_ad_unit_id_test;
        public static final int google_native_ad_unit_id = R.string.google_native_ad_unit_id;
        public static final int google_native_ad_unit_id_test = R.string.google_native_ad_unit_id_test;
        public static final int google_plus_login_button_text = R.string.google_plus_login_button_text;
        public static final int gryphonet_appright_marker_json_request_end = R.string.gryphonet_appright_marker_json_request_end;
        public static final int gryphonet_appright_marker_json_request_start = R.string.gryphonet_appright_marker_json_request_start;
        public static final int gryphonet_appright_marker_process_name_value_install = R.string.gryphonet_appright_marker_process_name_value_install;
        public static final int gryphonet_appright_marker_process_name_value_keyboard = R.string.gryphonet_appright_marker_process_name_value_keyboard;
        public static final int id_channel = R.string.id_channel;
        public static final int keyboard_menu_item_autocorrect = R.string.keyboard_menu_item_autocorrect;
        public static final int keyboard_menu_item_external_vendor = R.string.keyboard_menu_item_external_vendor;
        public static final int keyboard_menu_item_feed = R.string.keyboard_menu_item_feed;
        public static final int keyboard_menu_item_languages = R.string.keyboard_menu_item_languages;
        public static final int keyboard_menu_item_settings = R.string.keyboard_menu_item_settings;
        public static final int keyboard_menu_item_store = R.string.keyboard_menu_item_store;
        public static final int keyboard_menu_item_word_prediction = R.string.keyboard_menu_item_word_prediction;
        /**
         * R.string.lite_blank and DrawableRes.lite_blank share a name but belong to different
         * resource types, so their ints are distinct and not interchangeable. Both are plain ints,
         * so the compiler cannot catch a mix-up. Passing the string id to an image API, or the
         * drawable id to getString, fails only at run time.
         */
        public static final int lite_blank = R.string.lite_blank;
        public static final int main_setup_register_and_start_sharing_period_expired = R.string.main_setup_register_and_start_sharing_period_expired;
        public static final int main_setup_register_and_start_sharing_period_trial = R.string.main_setup_register_and_start_sharing_period_trial;
        public static final int main_setup_register_period_expired_headline = R.string.main_setup_register_period_expired_headline;
        public static final int main_setup_register_period_trial_headline = R.string.main_setup_register_period_trial_headline;
        public static final int mopub_native_ad_unit_id = R.string.mopub_native_ad_unit_id;
        public static final int mopub_native_ad_unit_id_test = R.string.mopub_native_ad_unit_id_test;
        public static final int no_value_for_delete = R.string.no_value_for_delete;
        public static final int no_value_for_update = R.string.no_value_for_update;
        public static final int official_app_package_name = R.string.official_app_package_name;
        public static final int pushwoosh_app_id = R.string.pushwoosh_app_id;
        public static final int settings_tabs_selection_error_message = R.string.settings_tabs_selection_error_message;
        public static final int settings_tabs_selection_error_ok = R.string.settings_tabs_selection_error_ok;
        public static final int settings_tabs_selection_title = R.string.settings_tabs_selection_title;
        public static final int sku_home_kit_keyboard = R.string.sku_home_kit_keyboard;
        public static final int startapp_account_id = R.string.startapp_account_id;
        public static final int startapp_app_id = R.string.startapp_app_id;
        public static final int store_stickers = R.string.store_stickers;
        public static final int store_themes = R.string.store_themes;
        public static final int support_redirect = R.string.support_redirect;
        public static final int terms_of_use = R.string.terms_of_use;
        public static final int theme_download_error = R.string.theme_download_error;
        public static final int theme_download_failed = R.string.theme_download_failed;
        public static final int theme_download_finished = R.string.theme_download_finished;
        public static final int theme_downloading = R.string.theme_downloading;
        public static final int theme_enough_disk_space_error_message = R.string.theme_enough_disk_space_error_message;
        public static final int theme_error_dialog_button = R.string.theme_error_dialog_button;
        public static final int theme_error_dialog_title = R.string.theme_error_dialog_title;
        public static final int theme_installing = R.string.theme_installing;
        public static final int theme_list_item_text_buy = R.string.theme_list_item_text_buy;
        public static final int theme_list_item_text_free = R.string.theme_list_item_text_free;
        public static final int theme_max_count_error_message = R.string.theme_max_count_error_message;
        public static final int theme_network_error = R.string.theme_network_error;
        public static final int theme_notification_error_text = R.string.theme_notification_error_text;
        public static final int theme_notification_success_text = R.string.theme_notification_success_text;
        public static final int theme_pager_item_btn_buy_text_buy = R.string.theme_pager_item_btn_buy_text_buy;
        public static final int theme_pager_item_btn_download_text_download = R.string.theme_pager_item_btn_download_text_download;
        public static final int themes_tab_my_themes = R.string.themes_tab_my_themes;
        public static final int themes_tab_new_themes = R.string.themes_tab_new_themes;
        public static final int title_share_body = R.string.title_share_body;
        public static final int title_share_subject = R.string.title_share_subject;
        public static final int titShare = R.string.titShare;
        public static final int toast_list_feed_action_archived = R.string.toast_list_feed_action_archived;
        public static final int toast_list_feed_action_unarchived = R.string.toast_list_feed_action_unarchived;
        public static final int txtReadMore = R.string.txtReadMore;
        public static final int txtViewFullItem = R.string.txtViewFullItem;
        public static final int txtViewMore = R.string.txtViewMore;
        public static final int txtWatchInFull = R.string.txtWatchInFull;
        public static final int user_registration_type_facebook_id = R.string.user_registration_type_facebook_id;
        public static final int user_registration_type_google_plus_id = R.string.user_registration_type_google_plus_id;
        /**
         * These view_news_indicator_ entries are R.string resources. Whatever setting they carry
         * reaches code as text, and the reader must convert that text into any style, alignment or
         * location value it needs.
         */
        public static final int view_news_indicator_circle_style_stroke = R.string.view_news_indicator_circle_style_stroke;
        public static final int view_news_indicator_text_background = R.string.view_news_indicator_text_background;
        public static final int view_news_indicator_text_location = R.string.view_news_indicator_text_location;
        public static final int view_news_indicator_text_location_align = R.string.view_news_indicator_text_location_align;
        public static final int view_news_indicator_text_style = R.string.view_news_indicator_text_style;
        public static final int web_addr_support_help = R.string.web_addr_support_help;
        public static final int yahoo_sdk_version = R.string.yahoo_sdk_version;
        public static final int yahoo_search_app_id = R.string.yahoo_search_app_id;
        public static final int yahoo_search_bar_trends_mode = R.string.yahoo_search_bar_trends_mode;
    }

    /**
     * A lower-case holder for further R.string ids. app_id_facebook repeats
     * StringIds.app_id_facebook and is the same int; the other entries occur only here.
     * Single-type-importing this class and R.string by the simple name string in one file does not
     * compile, for the same reason as with id.
     */
    public static final class string {
        public static final int app_id_facebook = R.string.app_id_facebook;
        public static final int app_right_registration_key = R.string.app_right_registration_key;
        public static final int app_right_registration_value_regular = R.string.app_right_registration_value_regular;
        public static final int app_right_registration_value_yahoo = R.string.app_right_registration_value_yahoo;
        public static final int language_dictionary_download_failed = R.string.language_dictionary_download_failed;
        public static final int language_model_is_not_loaded_please_try_again = R.string.language_model_is_not_loaded_please_try_again;
        public static final int language_model_loading = R.string.language_model_loading;
        public static final int skate_is_currently_unavailable = R.string.skate_is_currently_unavailable;
        public static final int skate_is_not_available_for_this_language = R.string.skate_is_not_available_for_this_language;
        public static final int skate_is_still_loading = R.string.skate_is_still_loading;
        public static final int touch_to_open_settings = R.string.touch_to_open_settings;
        public static final int tutorial_btn_text_done = R.string.tutorial_btn_text_done;
    }

    /**
     * Both entries repeat names in StringIds. StringRes.id_channel == StringIds.id_channel, and
     * the same holds for gryphonet_appright_marker_json_request_end, so this holder adds no ids of
     * its own.
     */
    public static final class StringRes {
        public static final int gryphonet_appright_marker_json_request_end = R.string.gryphonet_appright_marker_json_request_end;
        public static final int id_channel = R.string.id_channel;
    }

    /**
     * Holds R.drawable ids, to pass to setImageResource, setBackgroundResource or
     * ContextCompat.getDrawable. The int is an id, not a Drawable. Each call resolves it against
     * the current configuration, so one id can load different bitmaps on screens of different
     * density.
     */
    public static final class DrawableRes {
        public static final int btn_install_main_state_active_background = R.drawable.btn_install_main_state_active_background;
        public static final int btn_install_main_state_disabled_background = R.drawable.btn_install_main_state_disabled_background;
        public static final int classic_theme_icon = R.drawable.classic_theme_icon;
        public static final int classic_theme_preview = R.drawable.classic_theme_preview;
        /**
         * The enable and disable variants are separate ids, and the pairing exists only in their
         * names. Code that swaps an icon with a state change must pick the matching id every time.
         * The same applies to the one, two and three step icons and to the btn_install_main_state
         * backgrounds.
         */
        public static final int icon_install_main_arrow_right_disable = R.drawable.icon_install_main_arrow_right_disable;
        public static final int icon_install_main_arrow_right_enable = R.drawable.icon_install_main_arrow_right_enable;
        public static final int icon_install_main_check = R.drawable.icon_install_main_check;
        public static final int icon_install_main_one_disable = R.drawable.icon_install_main_one_disable;
        public static final int icon_install_main_one_enable = R.drawable.icon_install_main_one_enable;
        public static final int icon_install_main_three_disable = R.drawable.icon_install_main_three_disable;
        public static final int icon_install_main_three_enable = R.drawable.icon_install_main_three_enable;
        public static final int icon_install_main_two_disable = R.drawable.icon_install_main_two_disable;
        public static final int icon_install_main_two_enable = R.drawable.icon_install_main_two_enable;
        public static final int icon_settings_support = R.drawable.icon_settings_support;
        public static final int keyboard_menu_item_autocorrect_icon = R.drawable.keyboard_menu_item_autocorrect_icon;
        public static final int keyboard_menu_item_external_vendor_icon = R.drawable.keyboard_menu_item_external_vendor_icon;
        public static final int keyboard_menu_item_feed_icon = R.drawable.keyboard_menu_item_feed_icon;
        public static final int keyboard_menu_item_languages_icon = R.drawable.keyboard_menu_item_languages_icon;
        public static final int keyboard_menu_item_prediction_icon = R.drawable.keyboard_menu_item_prediction_icon;
        public static final int keyboard_menu_item_settings_icon = R.drawable.keyboard_menu_item_settings_icon;
        public static final int keyboard_menu_item_store_icon = R.drawable.keyboard_menu_item_store_icon;
        /**
         * This shares its name with StringIds.lite_blank but is an R.drawable id, so it is a
         * different int. It suits image APIs only.
         */
        public static final int lite_blank = R.drawable.lite_blank;
        public static final int notification_icon = R.drawable.notification_icon;
        public static final int store_welcome_icon_cool_stuff = R.drawable.store_welcome_icon_cool_stuff;
        public static final int store_welcome_icon_themes = R.drawable.store_welcome_icon_themes;
        /**
         * The off and on notification symbols are two unrelated ids. Toggling between them is
         * entirely up to the caller, which must track which one is currently shown.
         */
        public static final int sym_brand_notification_off = R.drawable.sym_brand_notification_off;
        public static final int sym_brand_notification_on = R.drawable.sym_brand_notification_on;
        public static final int theme_list_item_background_normal = R.drawable.theme_list_item_background_normal;
        public static final int theme_list_item_img_selected_theme_img = R.drawable.theme_list_item_img_selected_theme_img;
        public static final int theme_list_item_img_unselected_theme_img = R.drawable.theme_list_item_img_unselected_theme_img;
        public static final int theme_list_item_text_buy_background = R.drawable.theme_list_item_text_buy_background;
        public static final int theme_list_item_text_free_background = R.drawable.theme_list_item_text_free_background;
        public static final int theme_pager_item_btn_buy_background_shape = R.drawable.theme_pager_item_btn_buy_background_shape;
        public static final int theme_pager_item_btn_download_background_shape = R.drawable.theme_pager_item_btn_download_background_shape;
        public static final int theme_store_preview_big_default = R.drawable.theme_store_preview_big_default;
        public static final int theme_store_preview_small_default = R.drawable.theme_store_preview_small_default;
        public static final int widget_news_facebook = R.drawable.widget_news_facebook;
        public static final int widget_news_google = R.drawable.widget_news_google;
        public static final int widget_news_home = R.drawable.widget_news_home;
        public static final int widget_news_instagram = R.drawable.widget_news_instagram;
        public static final int widget_news_twitter = R.drawable.widget_news_twitter;
        public static final int widget_news_youtube = R.drawable.widget_news_youtube;
    }

    /**
     * Holds only icon_settings_about; every other drawable id is in DrawableRes.
     * Single-type-importing this class and R.drawable by the simple name drawable in one file
     * conflicts, in the same way as id and string.
     */
    public static final class drawable {
        public static final int icon_settings_about = R.drawable.icon_settings_about;
    }

    /**
     * Holds R.layout ids, to pass to setContentView or LayoutInflater.inflate. Each inflate builds
     * a new view tree, so an IdRes id is unique only within one inflated tree. findViewById must
     * be called on the specific tree, such as one row, that should contain the view.
     */
    public static final class LayoutRes {
        public static final int keyboard_menu_item = R.layout.keyboard_menu_item;
        public static final int layout_brand_feed = R.layout.layout_brand_feed;
        public static final int layout_brand_keyboard = R.layout.layout_brand_keyboard;
        public static final int layout_keyboard_menu = R.layout.layout_keyboard_menu;
        public static final int layout_theme_store = R.layout.layout_theme_store;
        public static final int lo_act_install_manager = R.layout.lo_act_install_manager;
        public static final int lo_act_list_feed = R.layout.lo_act_list_feed;
        public static final int lo_act_news_item = R.layout.lo_act_news_item;
        public static final int lo_act_share_and_win = R.layout.lo_act_share_and_win;
        public static final int lo_act_share_and_win_continue_sharing = R.layout.lo_act_share_and_win_continue_sharing;
        public static final int lo_act_store = R.layout.lo_act_store;
        public static final int lo_act_theme_pager = R.layout.lo_act_theme_pager;
        public static final int lo_candidate = R.layout.lo_candidate;
        public static final int lo_dialog_skip_social_sign_in_warning = R.layout.lo_dialog_skip_social_sign_in_warning;
        public static final int lo_dialog_social_sign_in = R.layout.lo_dialog_social_sign_in;
        public static final int lo_dialog_social_sign_in_branded = R.layout.lo_dialog_social_sign_in_branded;
        public static final int lo_feed_item_custom_view = R.layout.lo_feed_item_custom_view;
        public static final int lo_li_feed_naviagation = R.layout.lo_li_feed_naviagation;
        public static final int lo_news_item = R.layout.lo_news_item;
        public static final int lo_news_item_ads_mopub = R.layout.lo_news_item_ads_mopub;
        public static final int lo_news_item_ads_mopub_img_background = R.layout.lo_news_item_ads_mopub_img_background;
        public static final int lo_news_item_google_ads = R.layout.lo_news_item_google_ads;
        /**
         * lo_news_item and lo_news_item_rtl are two distinct layout ids, so code must choose
         * between them explicitly. Resource qualifiers cannot make that choice, because a
         * qualified variant such as one under layout-ldrtl would share its base name and id.
         */
        public static final int lo_news_item_rtl = R.layout.lo_news_item_rtl;
        public static final int lo_rl_feed_banner = R.layout.lo_rl_feed_banner;
        public static final int lo_test_consume_activity = R.layout.lo_test_consume_activity;
        public static final int lo_theme_menu_item = R.layout.lo_theme_menu_item;
        public static final int lo_themes_fragment_my_themes = R.layout.lo_themes_fragment_my_themes;
        public static final int lo_themes_fragment_new_themes = R.layout.lo_themes_fragment_new_themes;
        public static final int preference_widget_sync_toggle = R.layout.preference_widget_sync_toggle;
        public static final int search_view_custom_footer_dark = R.layout.search_view_custom_footer_dark;
        public static final int store_menu_item = R.layout.store_menu_item;
        public static final int widget42 = R.layout.widget42;
        public static final int yahoo_search_tab_with_icon = R.layout.yahoo_search_tab_with_icon;
    }

    /**
     * A lower-case holder for three more R.layout ids, disjoint from LayoutRes.
     * Single-type-importing it and R.layout by the simple name layout in one file conflicts.
     */
    public static final class layout {
        public static final int gif_test_layout = R.layout.gif_test_layout;
        public static final int lo_act_tutorial = R.layout.lo_act_tutorial;
        public static final int youtube_yahoo_player = R.layout.youtube_yahoo_player;
    }

    /**
     * Holds R.color ids, not ARGB values. setTextColor and setBackgroundColor need the resolved
     * color from ContextCompat.getColor(context, id) or Resources.getColor. The compiler also
     * accepts the raw id, and the view then draws whatever color the id's bits happen to encode.
     */
    public static final class ColorRes {
        /**
         * num_1 to num_4 are four separate ids. A list of progress colors built from them has to
         * name each one, and the order the caller lists them in is the order they appear in the
         * list.
         */
        public static final int act_news_horizontal_progress_bar_color_num_1 = R.color.act_news_horizontal_progress_bar_color_num_1;
        public static final int act_news_horizontal_progress_bar_color_num_2 = R.color.act_news_horizontal_progress_bar_color_num_2;
        public static final int act_news_horizontal_progress_bar_color_num_3 = R.color.act_news_horizontal_progress_bar_color_num_3;
        public static final int act_news_horizontal_progress_bar_color_num_4 = R.color.act_news_horizontal_progress_bar_color_num_4;
        public static final int expiration_banner_congratulations_text_color = R.color.expiration_banner_congratulations_text_color;
        public static final int install_main_btn_disabled_text_color = R.color.install_main_btn_disabled_text_color;
        public static final int install_main_btn_normal_text_color = R.color.install_main_btn_normal_text_color;
        public static final int news_item_top_bar_btn_back_color = R.color.news_item_top_bar_btn_back_color;
        public static final int news_item_top_bar_btn_share_color = R.color.news_item_top_bar_btn_share_color;
        public static final int store_menu_item_filter_disabled = R.color.store_menu_item_filter_disabled;
        public static final int store_menu_item_filter_enabled = R.color.store_menu_item_filter_enabled;
        public static final int theme_fragment_list_frame_active_theme_stroke_color = R.color.theme_fragment_list_frame_active_theme_stroke_color;
        public static final int theme_list_item_buy_text_color = R.color.theme_list_item_buy_text_color;
        public static final int theme_list_item_free_text_color = R.color.theme_list_item_free_text_color;
        public static final int theme_pager_item_btn_buy_text_color = R.color.theme_pager_item_btn_buy_text_color;
        public static final int theme_pager_item_btn_download_text_color = R.color.theme_pager_item_btn_download_text_color;
        public static final int yahoo_search_tab_normal_background_color = R.color.yahoo_search_tab_normal_background_color;
        public static final int yahoo_search_tab_normal_text_color = R.color.yahoo_search_tab_normal_text_color;
        public static final int yahoo_search_tab_select_background_color = R.color.yahoo_search_tab_select_background_color;
        public static final int yahoo_search_tab_select_text_color = R.color.yahoo_search_tab_select_text_color;
    }

    /**
     * Holds R.dimen ids. For the same id, getDimension returns the exact float in pixels,
     * getDimensionPixelSize rounds it, and getDimensionPixelOffset truncates it. For example,
     * 1.75dp at density 1.5 gives 2.625 from getDimension, 3 from getDimensionPixelSize (2.625 +
     * 0.5 truncated) and 2 from getDimensionPixelOffset.
     */
    public static final class dimen {
        public static final int demo_stroke_width = R.dimen.demo_stroke_width;
        public static final int theme_fragment_list_frame_active_theme_offset_dimen = R.dimen.theme_fragment_list_frame_active_theme_offset_dimen;
        public static final int theme_fragment_list_frame_active_theme_stroke_width_dimen = R.dimen.theme_fragment_list_frame_active_theme_stroke_width_dimen;
        /**
         * There is one offset id per side: bottom, left, right and top. Code that builds padding
         * or an item offset must read all four, and nothing here keeps them equal or ensures that
         * all four are used.
         */
        public static final int theme_fragment_list_offset_bottom_dimen = R.dimen.theme_fragment_list_offset_bottom_dimen;
        public static final int theme_fragment_list_offset_left_dimen = R.dimen.theme_fragment_list_offset_left_dimen;
        public static final int theme_fragment_list_offset_right_dimen = R.dimen.theme_fragment_list_offset_right_dimen;
        public static final int theme_fragment_list_offset_top_dimen = R.dimen.theme_fragment_list_offset_top_dimen;
    }

    /**
     * Holds R.integer ids; getResources().getInteger(id) returns the configured number. The fields
     * themselves are ids. Comparing a feed item's type directly against
     * config_twitter_feed_navigation_item_type therefore compares against the id, not the
     * configured value.
     */
    public static final class IntegerRes {
        public static final int config_all_feed_navigation_item_type = R.integer.config_all_feed_navigation_item_type;
        public static final int config_facebook_feed_navigation_item_type = R.integer.config_facebook_feed_navigation_item_type;
        public static final int config_google_plus_feed_navigation_item_type = R.integer.config_google_plus_feed_navigation_item_type;
        public static final int config_instagram_feed_navigation_item_type = R.integer.config_instagram_feed_navigation_item_type;
        public static final int config_team_feed_navigation_item_type = R.integer.config_team_feed_navigation_item_type;
        public static final int config_twitter_feed_navigation_item_type = R.integer.config_twitter_feed_navigation_item_type;
        public static final int config_youtube_feed_navigation_item_type = R.integer.config_youtube_feed_navigation_item_type;
        /**
         * This is also an id, not the count itself. The number comes from getInteger, and any
         * bounds on it are whatever the code reading it enforces.
         */
        public static final int yahoo_number_of_history_items = R.integer.yahoo_number_of_history_items;
    }

    /**
     * Despite the class name, every field is an int id, and getResources().getBoolean(id) returns
     * the flag. Writing if (BooleanResources.enable_widget) does not compile, because an int is
     * not a boolean, which keeps the id from being taken for the flag. R.bool values can vary by
     * configuration qualifier, so the same id may return different flags on different devices.
     */
    public static final class BooleanResources {
        public static final int config_can_home_theme_become_expired = R.bool.config_can_home_theme_become_expired;
        public static final int config_list_feed_activity_should_non_existing_source_types_be_filtered = R.bool.config_list_feed_activity_should_non_existing_source_types_be_filtered;
        public static final int config_mopub_enabled = R.bool.config_mopub_enabled;
        public static final int config_news_item_actions_set_color_by_source_type = R.bool.config_news_item_actions_set_color_by_source_type;
        public static final int config_news_item_background_is_image = R.bool.config_news_item_background_is_image;
        public static final int config_should_show_external_link = R.bool.config_should_show_external_link;
        public static final int enable_widget = R.bool.enable_widget;
    }

    /**
     * Holds the R.xml id for prefs. The id names the compiled XML, which is parsed only when
     * something reads it, for example Resources.getXml or a preference screen's
     * addPreferencesFromResource.
     */
    public static final class xml {
        public static final int prefs = R.xml.prefs;
    }

    /**
     * A separate holder for one more R.xml id. xml and XmlIds share no names, so neither
     * duplicates the other.
     */
    public static final class XmlIds {
        public static final int global_tracker = R.xml.global_tracker;
    }
}
