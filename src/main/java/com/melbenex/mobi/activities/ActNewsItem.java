/*
 * Shows one news item on its own screen: the title, the source name, the time since release, an
 * image or a cued YouTube video, the description, and a button that opens the item's link.
 * onCreate binds the views, sizes and colors them from ThemeResources, and attaches an
 * interstitial ad controller. onResume then reads the parcelled news and source from the launching
 * intent, logs an open event and fills the views. The source type picks how the top bar shows and
 * colors its badge, and which label the read-in-full button carries. A YouTube fullscreen callback
 * hides the surrounding views and blocks scrolling, Back leaves fullscreen first, and an item
 * opened from a widget returns to the feed list when left.
 */
package com.melbenex.mobi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.NewsItemAction;
import com.melbenex.mobi.classes.ads.AdEvent;
import com.melbenex.mobi.classes.ads.FullscreenAd;
import com.melbenex.mobi.classes.news.CNews;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.BitmapResizeTransformation;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.ImageKey;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.NavigationItemType;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.views.FeedViewBrand;
import com.melbenex.mobi.views.ViewNewsIndicator;

/**
 * Implements the YouTube fullscreen listener itself so the player can be handed this activity, and
 * forwards interstitial readiness from the ad listener callbacks to the ad controller's preload.
 */
public class ActNewsItem extends TrackingYouTubeActivity implements SharedPreferences.OnSharedPreferenceChangeListener, InterstitialAdListener, YouTubePlayer.OnFullscreenListener, AdUnitEventListener {

	/**
	 * Always this activity, kept so the anonymous listeners and helpers can pass a Context without
	 * qualifying this.
	 */
	private Context context;
	/**
	 * Both are set from intent extras in onResume and stay null when the extras lack them, in
	 * which case populateContent is never run.
	 */
	private CNews news;
	private CSource source;
	/**
	 * Mirrors the last value passed to onFullscreen; onBackPressed reads it together with
	 * youTubePlayer to decide whether Back leaves fullscreen or closes the screen.
	 */
	private boolean fullscreen;
	/**
	 * Null until initAnalytics runs in onResume, and every tracking call checks it, so a click
	 * before content is loaded sends no event.
	 */
	private EventManager analytics;
	/**
	 * Interstitial registered for the BEFORE_NEWS_ITEM_START event, looked up once in onCreate; it
	 * can be null when none is stored, and each lifecycle call guards for that.
	 */
	private FullscreenAd adController;

	// News item topbar and main layout
	private RelativeLayout topLayout;
	private RelativeLayout mainLayout;

	// News item top layout
	private ImageView backButton;
	private ImageView sourceTypeImage;
	private TextView sourceTypeText;
	private ImageView shareButton;

	/**
	 * These layouts are looked up in applyDimensions rather than bindViews, so onFullscreen, which
	 * changes their visibility, relies on applyDimensions having already run.
	 */
	private LinearLayout mainTitleLayout;
	private TextView mainTitleText;
	private LinearLayout mainOriginLayout;
	private LinearLayout mainDescriptionLayout;

	// News item origin layout
	private TextView mainOriginTitleText;
	private TextView mainOriginDateText;

	// News item description layout
	// News item description image layout
	private ScrollView mainScrollView;
	private LinearLayout mainImageLayout;
	private FrameLayout mainImageFrame;
	private ImageView mainImage;
	private YouTubePlayerView videoPlayerView;
	/**
	 * Null until the player reports successful initialization and set back to null on failure, so
	 * onBackPressed only drives a working player.
	 */
	private YouTubePlayer youTubePlayer;

	// News item description text layout
	private TextView mainDescriptionText; // description
	private TextView readInFullText; // Read in full button

	/**
	 * Found inside brandView rather than the activity layout, and redrawn at the end of
	 * populateContent.
	 */
	private ViewNewsIndicator notificationIndicator;

	private View topUnderlineView;

	// News item main layout
	private LinearLayout readInFullLayout; // read in full layout button
	private RelativeLayout bottomLayout;

	// Brand Layout view
	private FeedViewBrand brandView;

	// Click Listeners
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareNews();
		}
	};

	/**
	 * Attached to both the back button and the whole brand view in setListeners, so tapping either
	 * logs a back event and closes the screen.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	/**
	 * Opens the item's link through the news object after logging a read-in-full event.
	 */
	private View.OnClickListener readInFullClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            readInFull();
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		fullscreen = false;

		// bindViews must run first: it sets the content view and fills the fields that
		// applyDimensions and setListeners dereference, so swapping the order would hit null
		// views.
		bindViews();
		applyDimensions();
		setListeners();

		// The stored interstitial is cast to FullscreenAd and given this activity, so it is linked
		// before onResume reports it shown with onShown2.
		adController = (FullscreenAd) AdNewsDatabase.getInstance().getInterstitialAd(AdEvent.BEFORE_NEWS_ITEM_START);
		if(adController != null)
			adController.setActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The Facebook app-event session is ended only when analytics exists, which matches the
		// activateApp call in onResume that has the same guard.
		if (analytics != null)	{
			analytics.getFacebookLogger();
			AppEventsLogger.deactivateApp(context, this.getResources().getString(AppResources.StringIds.app_id_facebook));
		}

		// The ad controller is told onClosed on every pause, pairing with onShown2 on each resume
		// that has content.
		if(adController != null)
			adController.onClosed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Extras are read on every resume rather than once in onCreate, so populateContent, the
		// open event and activateApp repeat each time the screen comes back to the foreground, and
		// populateContent must tolerate running again.
		Bundle extras = getIntent().getExtras();

		if (extras != null ) {
			news = (CNews) extras.getParcelable("news");
			source = (CSource) extras.getParcelable("source");
		}

		// Analytics setup, content filling and the ad's onShown2 all need both parcelables;
		// without them the screen keeps its themed but empty views.
		if (news != null && source != null) {
			initAnalytics();
			if (analytics != null)	{
				analytics.getFacebookLogger();
				AppEventsLogger.activateApp(context, this.getResources().getString(AppResources.StringIds.app_id_facebook));
			}
			populateContent();

			if(adController != null)
				adController.onShown2();
		}
	}

	@Override
	protected void onDestroy() {
		if(adController != null)
			adController.onLoaded();
		super.onDestroy();
	}

	/**
	 * Applies theme sizes and colors to views bound by bindViews and binds the remaining layouts.
	 * Theme dimensions come back as float pixels and are truncated by the int casts, for example
	 * 12.7 becomes 12. Text sizes are converted with SystemUtils.pixelsToSp because
	 * setTextSize(float) takes sp. The bottom padding of mainLayout and the bottom margin of
	 * mainImageLayout use the same theme keys that onFullscreen restores, so a change to either
	 * key must be made in both places.
	 */
	private void applyDimensions() {

		// Set the read in full layout and text

		ViewGroup.MarginLayoutParams readInFullLayoutParams = (ViewGroup.MarginLayoutParams) readInFullLayout.getLayoutParams();
		// Layout params are changed in place without setLayoutParams; this takes effect because it
		// happens in onCreate, before the first layout pass.
		readInFullLayoutParams.bottomMargin = (int) ThemeResources.getDimension("news_item_lo_read_in_full_image_margin_bottom_dimension");
		readInFullLayoutParams.topMargin = (int) ThemeResources.getDimension("news_item_lo_read_in_full_image_margin_top_dimension");

		int paddingLeft = (int) ThemeResources.getDimension("news_item_read_in_full_text_padding_left_dimension");
		int paddingBottom = (int) ThemeResources.getDimension("news_item_read_in_full_text_padding_bottom_dimension");
		int paddingRight = (int) ThemeResources.getDimension("news_item_read_in_full_text_padding_right_dimension");
		int paddingTop = (int) ThemeResources.getDimension("news_item_read_in_full_text_padding_top_dimension");

		readInFullText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		int textColor = ThemeResources.getColor("news_item_read_in_full_text_color");
		readInFullText.setTextColor(textColor);

		// The same fontSize variable is reused below for each text view, each time with its own
		// theme key.
		float fontSize = ThemeResources.getDimension("news_item_lo_read_in_full_text_size_dimension");
		readInFullText.setTextSize(SystemUtils.pixelsToSp(fontSize, ActNewsItem.this));

		//Set the top bar

		ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
		// Top bar height comes from the theme, so the XML height is overridden.
		layoutParams.height = (int)ThemeResources.getDimension("news_item_lo_rel_layout_top_height_dimension");

		// Back button image spec
		ViewGroup.MarginLayoutParams backLayoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
		backLayoutParams.leftMargin = (int) ThemeResources.getDimension("news_item_lo_rel_layout_top_image_back_margin_start_dimension");
		backButton.setImageDrawable(ThemeResources.getDrawable("icon_news_item_back.png"));

		// Source image and text spec
		Drawable sourceTypeRectangle = ThemeResources.getDrawable("feed_navigation_item_background_shape.xml");
		// This shape becomes the badge background; setSourceBackground later recolors it by
		// casting it to GradientDrawable, so the theme drawable must stay of that kind.
		CompatUtils.setViewBackground(sourceTypeImage, sourceTypeRectangle);

		//Share button image spec
		ViewGroup.MarginLayoutParams shareLayoutParams = (ViewGroup.MarginLayoutParams) shareButton.getLayoutParams();
		shareLayoutParams.rightMargin = (int) ThemeResources.getDimension("news_item_lo_rel_layout_top_image_share_margin_end_dimension");
		shareButton.setImageDrawable(ThemeResources.getDrawable("icon_news_item_share.png"));

		// Main layout padding at the bottom
		mainLayout.setPadding(0, 0, 0, (int) ThemeResources.getDimension("news_item_lo_read_in_full_margin_bottom_dimension"));

		// Main Title text
		mainTitleLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinNewsItemMainTitle);
		// mainTitleLayout, like the origin, description and image layouts and the image frame
		// below, is bound here rather than in bindViews.
		ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mainTitleLayout.getLayoutParams();
		titleLayoutParams.leftMargin = (int) ThemeResources.getDimension("news_item_lo_lin_layout_main_title_margin_start_dimension");
		titleLayoutParams.topMargin = (int) ThemeResources.getDimension("news_item_lo_lin_layout_main_title_margin_top_dimension");
		titleLayoutParams.rightMargin = (int) ThemeResources.getDimension("news_item_lo_lin_layout_main_title_margin_end_dimension");
		titleLayoutParams.bottomMargin = (int) ThemeResources.getDimension("news_item_lo_lin_layout_main_title_margin_bottom_dimension");

		// News item main title
		fontSize = ThemeResources.getDimension("news_item_main_title_text_size_dimension");
		mainTitleText.setTextSize(SystemUtils.pixelsToSp(fontSize, ActNewsItem.this));

		// Main origin layout
		mainOriginLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinNewsItemMainOrigin);
		ViewGroup.MarginLayoutParams originLayoutParams = (ViewGroup.MarginLayoutParams) mainOriginLayout.getLayoutParams();
		originLayoutParams.bottomMargin = (int) ThemeResources.getDimension("news_item_lo_lin_main_origin_margin_bottom_dimension");

		// Main description layout
		mainDescriptionLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinNewsItemMainDescription);

		// Main origin title
		mainOriginTitleText.setTextColor(ThemeResources.getColor("news_item_text_origin_color"));
		fontSize = ThemeResources.getDimension("news_item_main_origin_title_text_size_dimension");
		mainOriginTitleText.setTextSize(SystemUtils.pixelsToSp(fontSize, ActNewsItem.this));

		// Main origin date release
		mainOriginDateText.setTextColor(ThemeResources.getColor("news_item_text_origin_color"));
		fontSize = ThemeResources.getDimension("news_item_main_origin_date_release_text_size_dimension");
		mainOriginDateText.setTextSize(SystemUtils.pixelsToSp(fontSize, ActNewsItem.this));

		// Main image layout
		mainImageLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinNewsItemMainImage);
		ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) mainImageLayout.getLayoutParams();
		// Uses the origin bottom margin key, the same value onFullscreen puts back when fullscreen
		// ends.
		imageLayoutParams.bottomMargin = (int) ThemeResources.getDimension("news_item_lo_lin_main_origin_margin_bottom_dimension");

		// Main image frame
		mainImageFrame = (FrameLayout) findViewById(AppResources.IdRes.lofrmNewsItemMainImage);

		// Main description text
		fontSize = ThemeResources.getDimension("news_item_main_description_text_size_dimension");
		mainDescriptionText.setTextSize(SystemUtils.pixelsToSp(fontSize, ActNewsItem.this));
	}

	/**
	 * Inflates the layout and looks up the views; setContentView has to come before every
	 * findViewById here or the lookups return null.
	 */
	private void bindViews() {
		setContentView(AppResources.LayoutRes.lo_act_news_item);

		topLayout = (RelativeLayout) findViewById(AppResources.IdRes.lorelNewsItemTop);
		mainLayout = (RelativeLayout) findViewById(AppResources.IdRes.lorelNewsItemMain);

		backButton = (ImageView) findViewById(AppResources.IdRes.imgNewsItemTopBack);
		sourceTypeImage = (ImageView) findViewById(AppResources.IdRes.imgNewsItemTopSourceType);
		sourceTypeText = (TextView) findViewById(AppResources.IdRes.txtNewsItemTopSourceType);
		shareButton = (ImageView) findViewById(AppResources.IdRes.imgNewsItemTopShare);

		mainTitleText = (TextView) findViewById(AppResources.IdRes.txtNewsItemMainTitle);

		mainOriginTitleText = (TextView) findViewById(AppResources.IdRes.txtNewsItemMainOriginTitle);
		mainOriginDateText = (TextView) findViewById(AppResources.IdRes.txtNewsItemMainOriginDateRelease);

		mainScrollView = (ScrollView) findViewById(AppResources.IdRes.scrollView);
		// Scroll bars are hidden on both axes so only the content shows while scrolling.
		mainScrollView.setHorizontalScrollBarEnabled(false);
		mainScrollView.setVerticalScrollBarEnabled(false);

		mainImage = (ImageView) findViewById(AppResources.IdRes.imgNewsItemMainImage);
		videoPlayerView = (YouTubePlayerView) findViewById(AppResources.IdRes.youTubePlayerViewVideo);
		mainDescriptionText = (TextView) findViewById(AppResources.IdRes.txtNewsItemMainDescription);
		readInFullLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinNewsItemReadInFull);
		readInFullText = (TextView) findViewById(AppResources.IdRes.txtNewsItemReadInFull);



		brandView = (FeedViewBrand) findViewById(AppResources.IdRes.loincNewsItemBrand);
		// Here the brand view only serves as a tap target for going back, so its operation button
		// and indicator are hidden.
		brandView.setBrandOperationVisible(false);
		brandView.setIndicatorVisible(false);

		topUnderlineView = findViewById(AppResources.IdRes.vTopBarUnderlinementView);

		// The indicator is looked up inside brandView, so it has to be an inner view of that
		// included layout.
		notificationIndicator = (ViewNewsIndicator) brandView.findViewById(AppResources.IdRes.imgBrandNotifications);

		bottomLayout = (RelativeLayout) findViewById(AppResources.IdRes.lorelNewsItemsBottom);

		// Tinting runs last because it needs backButton and shareButton to be bound.
		tintButtons();
	}

	/**
	 * The brand view gets the same back listener as the back button.
	 */
	private void setListeners() {
		backButton.setOnClickListener(backClickListener);
		brandView.setOnClickListener(backClickListener);
		shareButton.setOnClickListener(shareClickListener);
		readInFullLayout.setOnClickListener(readInFullClickListener);
	}

	/**
	 * Logs the open event with the item's JSON as the label and a score from KeyboardAnalytics,
	 * then initializes EventManager. It calls news.toJson, so it is only reached from onResume
	 * after news and source were checked non-null.
	 */
	private void initAnalytics() {
		analytics = EventManager.getInstance(this);
		if (analytics != null) analytics.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_OPEN,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_OPEN));

		EventManager.initialize(context);
	}

	/**
	 * Fills the top bar badge and the content views for the current news and source. The badge
	 * image's color filter is cleared first because this runs on every resume, and the team branch
	 * only re-tints when its flag is set, so an old tint would otherwise remain. Each non-empty
	 * description, title and image is loaded fresh each time.
	 */
	private void populateContent() {

		// Source types are numeric strings in resources, parsed with Integer.valueOf at each test;
		// the else-if chain takes the first matching type and falls through to the general branch
		// for a type that matches none. A non-numeric resource would throw NumberFormatException.
		Resources resources = context.getResources();
		// The casts unbox the config values, so each key must hold a Boolean. With the first flag
		// false, only the underline below the top bar takes the source color. With it true, the
		// second flag chooses between coloring the badge background (true) and the whole top bar
		// (false). The third flag is only read by the team branch, to decide whether the team logo
		// is tinted.
		boolean setColorBySourceType = (Boolean) ThemeResources.getConfigValue("config_news_item_top_bar_set_color_by_source_type");
		boolean setResourceTypeByTypeColor = (Boolean) ThemeResources.getConfigValue("config_news_item_top_bar_set_color_to_resource_type_background_by_source_type");
		boolean setTeamResourceByTypeImage = (Boolean) ThemeResources.getConfigValue("config_news_item_top_bar_set_color_to_team_icon");


		// Source Type images and background
		sourceTypeImage.clearColorFilter();

		// Facebook
		if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_facebook))) {

			// Each source type has its own integer config choosing IMAGE, which shows a tinted
			// icon and hides the label, or TEXT, which shows a themed label and hides the icon.
			NavigationItemType itemType = NavigationItemType.fromValue(this.getResources().getInteger(AppResources.IntegerRes.config_facebook_feed_navigation_item_type));

			switch (itemType) {
				case IMAGE:

					// Display facebook icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_facebook.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);
					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_facebook_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
							{
								int color = ThemeResources.getColor("news_item_facebook_background_color");
								topLayout.setBackgroundColor(color);
							}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_facebook_background_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				// The label gets start and end padding only; top and bottom padding are set to
				// zero.
				case TEXT:
					// Facebook text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_facebook));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}


			// twitter
		} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_twitter))) {

			NavigationItemType itemType = NavigationItemType.fromValue(this.getResources().getInteger(AppResources.IntegerRes.config_twitter_feed_navigation_item_type));

			switch (itemType) {
				case IMAGE:
					// Display twitter icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_twitter.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);

					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_twitter_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_twitter_background_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_twitter_background_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// Twitter text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_twitter));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}

			// Google Plus
		} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_google_plus))) {

			NavigationItemType itemType = NavigationItemType.fromValue(this.getResources().getInteger(AppResources.IntegerRes.config_google_plus_feed_navigation_item_type));
			switch (itemType) {
				case IMAGE:
					// Display google plus icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_google.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);

					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_google_plus_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_google_plus_background_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_google_plus_background_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// Google Plus text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_google_plus));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}

			// Instagram
		} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_instagram))) {

			NavigationItemType itemType = NavigationItemType.fromValue(getResources().getInteger(AppResources.IntegerRes.config_instagram_feed_navigation_item_type));

			switch (itemType) {
				case IMAGE:

					// Display instagram icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_instagram.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);


					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_instagram_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_instagram_background_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_instagram_background_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// Instagram text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_instagram));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}

			// YouTube
		} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_youtube))) {

			NavigationItemType itemType = NavigationItemType.fromValue(getResources().getInteger(AppResources.IntegerRes.config_youtube_feed_navigation_item_type));
			switch (itemType) {
				case IMAGE:
					// Display youtube icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_youtube.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);

					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_youtube_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_youtube_background_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_youtube_background_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// YouTube text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_youtube));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize =ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}


			// Team
		} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_team))) {

			NavigationItemType itemType = NavigationItemType.fromValue(this.getResources().getInteger(AppResources.IntegerRes.config_team_feed_navigation_item_type));

			switch (itemType) {
				case IMAGE:
					// Display team icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_team_logo.png");
					sourceTypeImage.setImageDrawable(image);

					// The team logo is tinted only when the third flag is set; otherwise it keeps
					// its own colors, because the filter was cleared at the start of this method.
					if(setTeamResourceByTypeImage)
					{
						int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
						sourceTypeImage.setColorFilter(imageColor);
					}

					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							int color = ThemeResources.getColor("news_item_top_bar_source_type_team_background_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_top_bar_source_type_team_background_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						// Unlike the badge and top bar cases, the team underline uses its own
						// underline color key.
						int color = ThemeResources.getColor("news_item_top_bar_underlining_team_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// Team text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_team));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}

		} else {

			// The fallback for unmatched types uses the home icon and the "all" label.
			NavigationItemType itemType = NavigationItemType.fromValue(this.getResources().getInteger(AppResources.IntegerRes.config_all_feed_navigation_item_type));

			switch (itemType) {
				case IMAGE:
					// Display all icon
					Drawable image = ThemeResources.getDrawable("feed_navigation_icon_home.png");
					sourceTypeImage.setImageDrawable(image);
					int imageColor = ThemeResources.getColor("news_item_top_bar_source_type_image_color");
					sourceTypeImage.setColorFilter(imageColor);


					if(setColorBySourceType)
					{
						if(setResourceTypeByTypeColor)
						{
							// All three coloring targets here use the team underline color key.
							int color = ThemeResources.getColor("news_item_top_bar_underlining_team_color");
							setSourceBackground(sourceTypeImage, color);
						}
						else
						{
							int color = ThemeResources.getColor("news_item_top_bar_underlining_team_color");
							topLayout.setBackgroundColor(color);
						}
					}
					else
					{
						int color = ThemeResources.getColor("news_item_top_bar_underlining_team_color");
						topUnderlineView.setBackgroundColor(color);
					}

					sourceTypeImage.setVisibility(View.VISIBLE);
					sourceTypeText.setVisibility(View.GONE);
					break;

				case TEXT:
					// All text
					sourceTypeText.setText(this.getResources().getString(AppResources.StringIds.feed_navigation_item_all));

					int textColor = ThemeResources.getColor("news_item_top_bar_source_type_text_color");
					sourceTypeText.setTextColor(textColor);

					float fontSize = ThemeResources.getDimension("news_item_top_bar_source_type_text_size_dimension");
					sourceTypeText.setTextSize(SystemUtils.pixelsToSp(fontSize, context));

					sourceTypeImage.setVisibility(View.GONE);
					sourceTypeText.setVisibility(View.VISIBLE);

					int textColorBackground = ThemeResources.getColor("news_item_top_bar_source_background_color");
					sourceTypeText.setBackgroundColor(textColorBackground);

					int paddingStart = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_start_dimension");
					int paddingEnd = (int) ThemeResources.getDimension("news_item_top_bar_source_type_padding_end_dimension");
					sourceTypeText.setPadding(paddingStart, 0, paddingEnd, 0);
					break;
			}
		}

		// Main title text
		if (news.getTitle() != null && !news.getTitle().equals("")) {
			// The title is rendered as HTML; a null or empty title hides the title view instead.
			mainTitleText.setText(Html.fromHtml(news.getTitle()));
		} else {
			mainTitleText.setVisibility(View.GONE);
		}

		// Main origin text
		mainOriginTitleText.setText(source.getName());
		// Release time is treated as seconds and converted to milliseconds. The long literal keeps
		// the product in long range even for an int time, for example 3,000,000 seconds times 1000
		// gives 3,000,000,000, which is more than the int maximum of 2,147,483,647.
		mainOriginDateText.setText(DateUtils.getRelativeTimeSpanString(news.getReleaseTime() * 1000L));

		// Main description image / video
		if (source.getType() == Integer.parseInt(this.getResources().getString(AppResources.StringIds.feed_source_type_youtube)) &&
				news.getVideoUrl() != null && news.getVideoUrl().length() > 0 &&
				SystemUtils.isGooglePlayServicesAvailable(ActNewsItem.this) &&
				SystemUtils.isYouTubeApiAvailable(ActNewsItem.this)) {

			// Reached only when the source is YouTube, the item has a non-empty video URL and both
			// Play services and the YouTube API are available; otherwise the else branch shows the
			// image, even for YouTube items. INVISIBLE rather than GONE keeps the image's space in
			// the layout.
			mainImage.setVisibility(View.INVISIBLE);
			videoPlayerView.setVisibility(View.VISIBLE);

			String apiKey = getResources().getString(AppResources.StringIds.google_developers_key);
			// Initialization is asynchronous, so youTubePlayer stays null until one of these
			// callbacks runs.
			videoPlayerView.initialize(apiKey, new YouTubePlayer.OnInitializedListener() {
				@Override
				public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
					youTubePlayer = player;

					youTubePlayer.addFullscreenControlFlag(8);
					youTubePlayer.addFullscreenControlFlag(2);
					youTubePlayer.addFullscreenControlFlag(4);
					youTubePlayer.addFullscreenControlFlag(1);

					// Registering this activity routes the player's fullscreen toggles to
					// onFullscreen, which rearranges the layout.
					youTubePlayer.setOnFullscreenListener(ActNewsItem.this);

					String id = SystemUtils.extractYouTubeVideoId(news.getVideoUrl());
					// The video is only cued, not played, and only on a fresh player with a
					// non-empty extracted id; a restored player keeps its previous state.
					if (!wasRestored && !id.equals("") && youTubePlayer != null) youTubePlayer.cueVideo(id);
				}

				@Override
				public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
					// Clearing the field makes onBackPressed fall back to normal Back handling.
					youTubePlayer = null;
				}
			});

		} else {
			// The player view is hidden but keeps its space, and the image view takes the content
			// area.
			videoPlayerView.setVisibility(View.INVISIBLE);

			// The image load is skipped when the URL is null or empty, leaving the image view as
			// it is.
			if (news.getImageUrl() != null && news.getImageUrl().length() > 0) {
				// Screen width in pixels is the target width passed to the resize transformation
				// with ImageKey.SCALE.
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				try
				{
					// skipMemoryCache makes Glide bypass its in-memory cache for this image; the
					// load itself finishes later, off this call.
					Glide.with(context)
							.load(news.getImageUrl())
							.skipMemoryCache(true)
							.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BitmapResizeTransformation(screenWidth, ImageKey.SCALE)})
							.into(mainImage);
				}
				catch(Exception e)
				{

					// Only exceptions thrown while building and starting the Glide request land
					// here; they are logged under the tag "Glide" instead of ending the screen.
					LoggerProvider.getLogger().error("Glide", "Glide Exception" + e.getMessage());

				}
			}
		}

		// Main description text
		mainDescriptionText.setText(Html.fromHtml(news.getDescription()));

		// Forces the indicator inside the brand view to redraw after the content changes.
		notificationIndicator.invalidate();

		if (source != null) {
			if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_instagram))) {
				// Each button label is a string resource with its last two characters removed,
				// chosen by source type: Instagram gets the view-more text, YouTube the
				// watch-in-full text, and others the read-more text. A 12-character string shows
				// its first 10; a string shorter than two characters would throw
				// StringIndexOutOfBoundsException.
				readInFullText.setText(getString(AppResources.StringIds.txtViewMore).substring(0, getString(AppResources.StringIds.txtViewMore).length() - 2));
			} else if (source.getType() == Integer.valueOf(resources.getString(AppResources.StringIds.feed_source_type_youtube))) {
				readInFullText.setText(getString(AppResources.StringIds.txtWatchInFull).substring(0, getString(AppResources.StringIds.txtWatchInFull).length() - 2));
			} else {
				readInFullText.setText(getString(AppResources.StringIds.txtReadMore).substring(0, getString(AppResources.StringIds.txtReadMore).length() - 2));
			}
		} else {
			readInFullText.setText(getString(AppResources.StringIds.txtViewFullItem).substring(0, getString(AppResources.StringIds.txtViewFullItem).length() - 2));
		}
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		// Layout param casts follow each view's parent: the player sits in a FrameLayout, the
		// image layout in a RelativeLayout, and the image frame in a LinearLayout. The XML must
		// keep these parents or the casts throw ClassCastException.
		FrameLayout.LayoutParams videoPlayerLayoutParams = (FrameLayout.LayoutParams) videoPlayerView.getLayoutParams();
		ViewGroup.LayoutParams mainScrollLayoutParams = mainScrollView.getLayoutParams();
		RelativeLayout.LayoutParams mainLinearLayoutParams = (RelativeLayout.LayoutParams) mainImageLayout.getLayoutParams();
		LinearLayout.LayoutParams mainFrameLinearLayoutParams = (LinearLayout.LayoutParams) mainImageFrame.getLayoutParams();

		fullscreen = isFullscreen;
		// Entering fullscreen hides every surrounding view, locks scrolling, stretches the scroll
		// view, image layout, frame and player to MATCH_PARENT, and removes margins and padding,
		// so the video fills the screen.
		if (fullscreen) {
			brandView.setVisibility(View.GONE);
			readInFullLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			mainTitleLayout.setVisibility(View.GONE);
			mainOriginLayout.setVisibility(View.GONE);
			mainDescriptionLayout.setVisibility(View.GONE);
			topUnderlineView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			// Block scrolling while the video is fullscreen
			mainScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch on the scroll view, so it cannot scroll
					// while the video is fullscreen.
					return true;
				}

			});

			mainScrollLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mainScrollLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			mainLinearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mainLinearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			mainFrameLinearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mainFrameLinearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			videoPlayerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			videoPlayerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			mainLinearLayoutParams.bottomMargin = 0;

			// The main layout's margins are zeroed so the stretched video reaches the screen
			// edges.
			ViewGroup.MarginLayoutParams mainRelLayout = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
			mainRelLayout.leftMargin = 0;
			mainRelLayout.rightMargin = 0;
			mainRelLayout.topMargin = 0;
			mainRelLayout.bottomMargin = 0;

			mainLayout.setPadding(0, 0, 0, 0);

		} else {
			// Leaving fullscreen shows the hidden views again and removes the touch blocker.
			topLayout.setVisibility(View.VISIBLE);
			brandView.setVisibility(View.VISIBLE);
			readInFullLayout.setVisibility(View.VISIBLE);
			mainTitleLayout.setVisibility(View.VISIBLE);
			topUnderlineView.setVisibility(View.VISIBLE);
			mainOriginLayout.setVisibility(View.VISIBLE);
			mainDescriptionLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);

			// Allow scrolling again after leaving fullscreen
			mainScrollView.setOnTouchListener(null);

			// The image layout, frame and player go back to WRAP_CONTENT.
			mainLinearLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mainLinearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			mainFrameLinearLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mainFrameLinearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			videoPlayerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			videoPlayerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// The margin and padding use the same theme keys as applyDimensions, so the
			// non-fullscreen layout matches the one built at creation.
			mainLinearLayoutParams.bottomMargin = (int)ThemeResources.getDimension("news_item_lo_lin_main_origin_margin_bottom_dimension");

			mainLayout.setPadding(0, 0, 0, (int) ThemeResources.getDimension("news_item_lo_read_in_full_margin_bottom_dimension"));
		}
	}

	/**
	 * Recolors the badge by changing the color of the view's existing background, which must be a
	 * GradientDrawable or the cast throws ClassCastException. The drawable is set back as the
	 * background through CompatUtils so the view shows the new color.
	 */
	private void setSourceBackground(ImageView imageView, int color) {
		GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
		drawable.setColor(color);

		CompatUtils.setViewBackground(imageView, drawable);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * Logs the share event only when analytics exists, then asks the news object to share itself
	 * using this activity as context.
	 */
	private void shareNews() {
		if (analytics != null) analytics.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_TYPE_SHARE,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_TYPE_SHARE));

		news.share(context);
	}

	/**
	 * Logs the back event, opens the feed if the screen came from a widget, and then finishes this
	 * activity.
	 */
	private void goBack() {
		if (analytics != null) analytics.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_BACK,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_BACK));

        returnToFeedIfFromWidget();
		finish();
	}

	/**
	 * Logs the read-in-full event, then lets the news object open its link.
	 */
	private void readInFull() {
		if (analytics != null) analytics.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_READ_IN_FULL,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_READ_IN_FULL));

		news.openLink(context);
	}

	/**
	 * A color filter stays on the ImageView, so it also applies to the drawables that
	 * applyDimensions sets after this call.
	 */
	private void tintButtons() {
		backButton.setColorFilter(getResources().getColor(AppResources.ColorRes.news_item_top_bar_btn_back_color));
		shareButton.setColorFilter(getResources().getColor(AppResources.ColorRes.news_item_top_bar_btn_share_color));
	}

	@Override
	public void onBackPressed() {
		// While a working player is fullscreen, Back only leaves fullscreen instead of closing the
		// screen.
		if (youTubePlayer != null && fullscreen) {
			youTubePlayer.setFullscreen(false);
		} else {
			// The normal Back handling runs first; the widget check afterwards can still start the
			// feed list.
			super.onBackPressed();
            returnToFeedIfFromWidget();
		}
	}

    /**
     * Only when the launching intent has openedFromWidget set to true; the flag defaults to false.
     */
    private void returnToFeedIfFromWidget() {
        if (this.getIntent().getBooleanExtra("openedFromWidget", false)) {
            Intent i = new Intent(ActNewsItem.this, ActListFeed.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an ActListFeed already in the task come to the front
            // with the activities above it cleared, instead of another copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }


	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	/**
	 * A loaded Facebook interstitial triggers preload on the ad controller when one exists.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		if (adController != null) adController.preload();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	/**
	 * Only an INTERSTITIAL unit reaching AD_UNIT_READY triggers preload; other units and event
	 * types are ignored.
	 */
	@Override
	public void onAdUnitEvent(MobileCore.AD_UNITS adUnits, AdUnitEventListener.EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... ad_unit_triggers) {
		if (adUnits == MobileCore.AD_UNITS.INTERSTITIAL && eventType == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY)
			adController.preload();
	}
}
