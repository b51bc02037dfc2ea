/*
 * Runs a tutorial of up to four screens, each a layout in lo_act_tutorial, shown one at a time as
 * the user presses Next. onCreate inflates and binds the views, wires the buttons and loads the
 * step images. SystemUtils2.hasLongPackageName picks the flow: either four steps ending on the
 * full feed, or three steps ending on grammar. The EventManager is fetched in onResume through
 * trackTutorialOpen. Each step change and the final Done report an item-click event with the
 * screen number and name.
 */
package com.melbenex.mobi.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.TutorialAction;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * Extends TrackingActivity, so the application-level started and stopped callbacks run around this
 * screen's own resume and pause work.
 */
public class ActTutorial extends TrackingActivity {

	Context context;
	Button nextButton1;
	Button nextButton2;
	Button nextButton3;
	Button doneButton;
	RelativeLayout step1Layout;
	ImageView step1Image;
	RelativeLayout step2Layout;
	ImageView step2Image;
	RelativeLayout step3Layout;
	ImageView step3Image;
	RelativeLayout step4Layout;
	ImageView step4Image;
	
	ImageView officialBrandImage;
	TextView officialBrandText;
	TextView poweredByText;

	/**
	 * Assigned in trackTutorialOpen on every resume, so it is null before the first resume; the
	 * flush calls in onResume and onPause depend on that assignment having run.
	 */
	private EventManager analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		initViews();
		setupButtons();
		loadImages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Must run before the flush below, because this call is where analytics is assigned.
		trackTutorialOpen();
		analytics.flush();
		// Facebook app events are activated here and deactivated in onPause with the same app id,
		// bracketing the time this screen is in the foreground.
		AppEventsLogger.activateApp(context, getResources().getString(
				AppResources.string.app_id_facebook));
	}

	private void trackTutorialOpen() {
		// extract the parameters
		analytics = EventManager.getInstance(this);
		
		// With no extras no open event is sent, but the screen view below is still tracked; a
		// missing tutorialOpenedFrom is reported as an empty Source.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			final String openSource = bundle.getString(
					"tutorialOpenedFrom", "");
			
			if (analytics != null) {
				analytics.trackEvent(
						EventCategory.GA_CAT_TUTORIAL,
						TutorialAction.GA_ACT_TUTORIAL_OPEN,
						KeyboardAnalytics.buildEventJson("Source", openSource,
								"tutorialScreenNumber", "1",
								"tutorialScreenName", "word_completion"),
						KeyboardAnalytics
								.getEventScore(ScoreEvent.SCORE_TUTORIAL_OPEN));
				
			}
		}

		analytics.trackScreen(EventCategory.GA_CAT_TUTORIAL.getValue());
		
		EventManager.initialize(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		analytics.flush();
		AppEventsLogger.deactivateApp(context,getResources().getString(AppResources.string.app_id_facebook));
	}

	private void initViews() {
		setContentView(AppResources.layout.lo_act_tutorial);
		
		step1Layout = (RelativeLayout) findViewById(AppResources.id.lolinTutStep1);
		step2Layout = (RelativeLayout) findViewById(AppResources.id.lolinTutStep2);
		step3Layout = (RelativeLayout) findViewById(AppResources.id.lolinTutStep3);
		step4Layout = (RelativeLayout) findViewById(AppResources.id.lolinTutStep4);
		
		nextButton1 = (Button) findViewById(AppResources.id.btnNext1);
		nextButton2 = (Button) findViewById(AppResources.id.btnNext2);		
		nextButton3 = (Button) findViewById(AppResources.id.btnNext3);
		doneButton = (Button) findViewById(AppResources.id.btnDone);
		
		step1Image = (ImageView) findViewById(AppResources.id.imgTutorialStep1);
		step2Image = (ImageView) findViewById(AppResources.id.imgTutorialStep2);
		step3Image = (ImageView) findViewById(AppResources.id.imgTutorialStep3);
		step4Image = (ImageView) findViewById(AppResources.id.imgTutorialStep4);

		officialBrandImage = (ImageView) findViewById(AppResources.id.install_tutorial_kibo_official_brand_image);
		officialBrandText = (TextView)findViewById(AppResources.id.lo_act_tutorial_text_kibo_official_brand);
		poweredByText = (TextView)findViewById(AppResources.id.lo_act_tutorial_text_kibo_official_brand_powered_by);
		
		// The theme config chooses between the brand image alone or the brand and powered-by
		// texts, so exactly one of the two is visible; the value is cast to Boolean and must be
		// stored as one.
		if ((Boolean)ThemeResources.getConfigValue("config_installer_activity_show_power_by_as_image")){
			officialBrandImage.setVisibility(View.VISIBLE);
			officialBrandText.setVisibility(View.GONE);
			poweredByText.setVisibility(View.GONE);
			
		} else {
			officialBrandImage.setVisibility(View.GONE);
			officialBrandText.setVisibility(View.VISIBLE);
			poweredByText.setVisibility(View.VISIBLE);
		}
	}

	private void setupButtons() {
		nextButton1.setOnClickListener(onNext1Listener);
		nextButton2.setOnClickListener(onNext2Listener);
		
		// With a long package name, Next3 goes to step 4 and Done ends the tutorial. Otherwise
		// step 3 is the last screen: Next3 is relabelled Done and finishes, and doneButton gets no
		// listener.
		if (SystemUtils2.hasLongPackageName()){
			nextButton3.setOnClickListener(onNext3Listener);
			doneButton.setOnClickListener(onDoneListener);
		}
		else {
			nextButton3.setOnClickListener(onDoneListener);
			nextButton3.setText(AppResources.string.tutorial_btn_text_done);
		}
	}
	
	private void loadImages() {
		step1Image.setImageDrawable(ThemeResources.getDrawable("tutorial_1_completion.png"));
		step2Image.setImageDrawable(ThemeResources.getDrawable("tutorial_2_prediction.png"));
		
		// Must agree with setupButtons: the four-step flow gets banner and full-feed images, while
		// the three-step flow gets a grammar image for step 3 and nothing for step 4.
		if (SystemUtils2.hasLongPackageName()){
			step3Image.setImageDrawable(ThemeResources.getDrawable("tutorial_3_banner.png"));
			step4Image.setImageDrawable(ThemeResources.getDrawable("tutorial_4_full_feed.png"));
		}
		else {
			step3Image.setImageDrawable(ThemeResources.getDrawable("tutorial_3_grammar.png"));
		}
	}

	private View.OnClickListener onNext1Listener = new View.OnClickListener() {
		public void onClick(View v) {
			showStep2();
		}
	};

	private View.OnClickListener onNext2Listener = new View.OnClickListener() {
		public void onClick(View v) {
			showStep3();
		}
	};

	private View.OnClickListener onNext3Listener = new View.OnClickListener() {
		public void onClick(View v) {
			showStep4();
		}
	};

	private View.OnClickListener onDoneListener = new View.OnClickListener() {
		public void onClick(View v) {
			finishTutorial();
		}
	};

	/**
	 * Each showStep method hides the previous layout and shows the next one, so only one step is
	 * visible at a time. It then logs a Next click carrying the screen just left, here screen 1,
	 * word_completion.
	 */
	private void showStep2() {
		step1Layout.setVisibility(View.GONE);
		step2Layout.setVisibility(View.VISIBLE);

		if (analytics != null) {
			analytics.trackEvent(
					EventCategory.GA_CAT_TUTORIAL,
					TutorialAction.GA_ACT_TUTORIAL_ITEM_CLICK,
					KeyboardAnalytics.buildEventJson("Item", "Next",
							"tutorialScreenNumber", "1", "tutorialScreenName",
							"word_completion"),
					KeyboardAnalytics
							.getEventScore(ScoreEvent.SCORE_TUTORIAL_ITEM_CLICK_1));
		}
	}

	private void showStep3() {
		step2Layout.setVisibility(View.GONE);
		step3Layout.setVisibility(View.VISIBLE);

		if (analytics != null) {
			analytics.trackEvent(
					EventCategory.GA_CAT_TUTORIAL,
					TutorialAction.GA_ACT_TUTORIAL_ITEM_CLICK,
					KeyboardAnalytics.buildEventJson("Item", "Next",
							"tutorialScreenNumber", "2", "tutorialScreenName",
							"word_prediction"),
					KeyboardAnalytics
							.getEventScore(ScoreEvent.SCORE_TUTORIAL_ITEM_CLICK_2));
		}
	}

	/**
	 * Reached only in the four-step flow; it reports leaving screen 3, named news_feed.
	 */
	private void showStep4() {
		step3Layout.setVisibility(View.GONE);
		step4Layout.setVisibility(View.VISIBLE);

		if (analytics != null) {
			analytics.trackEvent(EventCategory.GA_CAT_TUTORIAL,
					TutorialAction.GA_ACT_TUTORIAL_ITEM_CLICK,
					KeyboardAnalytics.buildEventJson("Item", "Next",
							"tutorialScreenName", "news_feed",
							"tutorialScreenNumber", "3"),
					KeyboardAnalytics
							.getEventScore(ScoreEvent.SCORE_TUTORIAL_ITEM_CLICK_3));
		}
	}

	/**
	 * Logs Done as screen 4, close_news_feed, whichever flow led here, since the three-step flow's
	 * relabelled Next3 also calls this; then it closes the activity.
	 */
	private void finishTutorial() {
		if (analytics != null) {
			analytics.trackEvent(
					EventCategory.GA_CAT_TUTORIAL,
					TutorialAction.GA_ACT_TUTORIAL_ITEM_CLICK,
					KeyboardAnalytics.buildEventJson("Item", "Done",
							"tutorialScreenName", "close_news_feed",
							"tutorialScreenNumber", "4"),
					KeyboardAnalytics
							.getEventScore(ScoreEvent.SCORE_TUTORIAL_ITEM_CLICK_4));
		}
		
		finish();
	}
}
