/*
 * Shows up to three word suggestions as buttons and hands a tapped one to the LatinIME service.
 * Each constructor inflates lo_candidate, finds the buttons and dividers, applies the theme,
 * attaches the click listeners and gets the EventManager, in that order. The suggestion setters
 * refill one shared list, pad it to at least three entries and copy the first three onto the
 * buttons. A button tap logs an analytics event with its position and score, then passes the entry
 * at that position to pickSuggestion; setService must be called before a tap on a filled list,
 * since the service field starts null.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ViewCandidatesNew extends LinearLayout {

	/**
	 * Stays null until setService is called; the click handlers use it without a null check once
	 * the list holds entries.
	 */
	private LatinIME service;

	private Context context;
	private KiboApplication mainApp;

	// Buttons
	private Button candidateButton1, candidateButton2, candidateButton3;

	// Dividers
	private View dividerLeft, dividerRight;

	private EventManager analytics;

	/**
	 * The one list read by the buttons and clicks; both setters refill it in place and
	 * getSuggestions hands out this same instance.
	 */
	private final ArrayList<CharSequence> suggestions = new ArrayList<CharSequence>();

	/**
	 * Each listener maps a button to a list position: button 1 to index 0, button 2 to 1, button 3
	 * to 2.
	 */
	private OnClickListener candidate1Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onCandidate1Selected();
		}
	};

	private OnClickListener candidate2Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onCandidate2Selected();
		}
	};

	private OnClickListener candidate3Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onCandidate3Selected();
		}
	};

	public ViewCandidatesNew(Context context) {
		super(context);
		initContext(context);
	}

	public ViewCandidatesNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public ViewCandidatesNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext(context);
	}

	/**
	 * Every constructor ends here, so the child views exist and are themed before any public
	 * method is called.
	 */
	private void initContext(Context context) {
		this.context = context;
		mainApp = (KiboApplication) context.getApplicationContext();
		inflateViews();
	}

	private void inflateViews() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If no inflater is returned, nothing is inflated or bound and the button, divider and
		// analytics fields stay null.
		if (inflater != null) {
			inflater.inflate(AppResources.LayoutRes.lo_candidate, this);
			bindViews();
			bindListeners();
			// Analytics is set up last; the click handlers check it for null before tracking.
			initAnalytics();
		}
	}

	private void initAnalytics() {
		analytics = EventManager.getInstance(this.context);
	}

	/**
	 * Public so the theme can be reapplied later; bindViews calls it once during construction,
	 * after the views it styles have been found.
	 */
	public void applyTheme() {
		if (((Boolean) ThemeResources.getConfigValue("config_candidate_view_is_image")).booleanValue())
			CompatUtils.setViewBackground(this,
					ThemeResources.getDrawable("candidate_background_image_img.png"));
		else
			CompatUtils.setViewBackground(this,
					ThemeResources.getDrawable("candidate_view_background.xml"));

		// Divider Left
		ViewGroup.LayoutParams params = dividerLeft.getLayoutParams();
		// Both dividers take the same height and width dimensions from the theme.
		params.height = (int) ThemeResources.getDimension("candidate_divider_height");
		params.width = (int) ThemeResources.getDimension("candidate_divider_width");
		dividerLeft.setLayoutParams(params);

		// Divider Right
		params = dividerRight.getLayoutParams();
		params.height = (int) ThemeResources.getDimension("candidate_divider_height");
		params.width = (int) ThemeResources.getDimension("candidate_divider_width");
		dividerRight.setLayoutParams(params);

		final Drawable c1_bg_state_list = ThemeResources.getDrawable("btn_candidate1_background.xml");
		final Drawable c2_bg_state_list = ThemeResources.getDrawable("btn_candidate2_background.xml");
		final Drawable c3_bg_state_list = ThemeResources.getDrawable("btn_candidate3_background.xml");
		final int c1_text_color = ThemeResources.getColor("btn_candidate1_text_color");
		final int c2_text_color = ThemeResources.getColor("btn_candidate2_text_color");
		final int c3_text_color = ThemeResources.getColor("btn_candidate3_text_color");

		// A null drawable leaves the button's existing background in place.
		if (c1_bg_state_list != null)
			CompatUtils.setViewBackground(candidateButton1, c1_bg_state_list);

		if (c2_bg_state_list != null)
			CompatUtils.setViewBackground(candidateButton2, c2_bg_state_list);

		if (c3_bg_state_list != null)
			CompatUtils.setViewBackground(candidateButton3, c3_bg_state_list);

		candidateButton1.setTextColor(c1_text_color);
		candidateButton2.setTextColor(c2_text_color);
		candidateButton3.setTextColor(c3_text_color);

		// One typeface is shared by all three buttons.
		final Typeface typeface = ThemeResources.getTypeface("type_face_candidates");
		candidateButton1.setTypeface(typeface);
		candidateButton2.setTypeface(typeface);
		candidateButton3.setTypeface(typeface);

		// Candidate Button 1
		params = candidateButton1.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) ThemeResources
				.getDimension("btn_candidate1_margin_bottom_dimension");
		((ViewGroup.MarginLayoutParams) params).leftMargin = (int) ThemeResources
				.getDimension("btn_candidate1_margin_left_dimension");
		((ViewGroup.MarginLayoutParams) params).rightMargin = (int) ThemeResources
				.getDimension("btn_candidate1_margin_right_dimension");
		((ViewGroup.MarginLayoutParams) params).topMargin = (int) ThemeResources
				.getDimension("btn_candidate1_margin_top_dimension");
		// Setting the params back applies the four margins on the next layout.
		candidateButton1.setLayoutParams(params);
		final Drawable bg_state_list1 = ThemeResources.getDrawable("btn_candidate1_background.xml");
		CompatUtils.setViewBackground(candidateButton1, bg_state_list1);
		candidateButton1.setTextColor(ThemeResources.getColor("btn_candidate1_text_color"));

		// Candidate Button 2
		params = candidateButton2.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) ThemeResources
				.getDimension("btn_candidate2_margin_bottom_dimension");
		((ViewGroup.MarginLayoutParams) params).leftMargin = (int) ThemeResources
				.getDimension("btn_candidate2_margin_left_dimension");
		((ViewGroup.MarginLayoutParams) params).rightMargin = (int) ThemeResources
				.getDimension("btn_candidate2_margin_right_dimension");
		((ViewGroup.MarginLayoutParams) params).topMargin = (int) ThemeResources
				.getDimension("btn_candidate2_margin_top_dimension");
		candidateButton2.setLayoutParams(params);
		final Drawable bg_state_list2 = ThemeResources.getDrawable("btn_candidate2_background.xml");
		CompatUtils.setViewBackground(candidateButton2, bg_state_list2);
		candidateButton2.setTextColor(ThemeResources.getColor("btn_candidate2_text_color"));

		// Candidate Button 3
		params = candidateButton3.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) ThemeResources
				.getDimension("btn_candidate3_margin_bottom_dimension");
		((ViewGroup.MarginLayoutParams) params).leftMargin = (int) ThemeResources
				.getDimension("btn_candidate3_margin_left_dimension");
		((ViewGroup.MarginLayoutParams) params).rightMargin = (int) ThemeResources
				.getDimension("btn_candidate3_margin_right_dimension");
		((ViewGroup.MarginLayoutParams) params).topMargin = (int) ThemeResources
				.getDimension("btn_candidate3_margin_top_dimension");
		candidateButton3.setLayoutParams(params);
		final Drawable bg_state_list3 = ThemeResources.getDrawable("btn_candidate3_background.xml");
		CompatUtils.setViewBackground(candidateButton3, bg_state_list3);
		candidateButton3.setTextColor(ThemeResources.getColor("btn_candidate3_text_color"));

		// The config decides whether both dividers use the image or the shape drawable; they
		// always match.
		if (((Boolean) ThemeResources.getConfigValue("config_candidate_view_divider_is_image")).booleanValue()) {
			CompatUtils.setViewBackground(dividerLeft,
					ThemeResources.getDrawable("candidate_view_divider_image_img.png"));

			CompatUtils.setViewBackground(dividerRight,
					ThemeResources.getDrawable("candidate_view_divider_image_img.png"));
		} else {
			CompatUtils.setViewBackground(dividerLeft,
					ThemeResources.getDrawable("candidate_view_divider_shape.xml"));

			CompatUtils.setViewBackground(dividerRight,
					ThemeResources.getDrawable("candidate_view_divider_shape.xml"));
		}
	}

	private void bindViews() {
		candidateButton1 = (Button) findViewById(AppResources.ViewIds.btnCandidate1);
		candidateButton2 = (Button) findViewById(AppResources.ViewIds.btnCandidate2);
		candidateButton3 = (Button) findViewById(AppResources.ViewIds.btnCandidate3);

		dividerLeft = findViewById(AppResources.ViewIds.viewCandidateDividerLeft);
		dividerRight = findViewById(AppResources.ViewIds.viewCandidateDividerRight);

		// applyTheme styles the five views looked up above, so it has to run after those lookups.
		applyTheme();

	}

	private void bindListeners() {
		candidateButton1.setOnClickListener(candidate1Listener);
		candidateButton2.setOnClickListener(candidate2Listener);
		candidateButton3.setOnClickListener(candidate3Listener);
	}

	public LatinIME getService() {
		return service;
	}

	public void setService(LatinIME service) {
		this.service = service;
	}

	/**
	 * The event records the position as "1" with the score for the first candidate.
	 */
	private void onCandidate1Selected() {
		if (analytics != null)
			analytics.trackEvent(EventCategory.GA_CAT_KEYBOARD,
					KeyboardAction.GA_ACT_CANDIDATE_SELECTED,
					KeyboardAnalytics.buildEventJson("Item", "1"),
					KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_CANDIDATE_SELECTED_1));

		// Before any setter runs the list is empty and this guard skips the pick; after a setter
		// it holds at least three entries, so an empty placeholder can also be picked.
		if (suggestions.size() > 0)
			service.pickSuggestion(suggestions.get(0));
	}

	private void onCandidate2Selected() {
		if (analytics != null)
			analytics.trackEvent(EventCategory.GA_CAT_KEYBOARD,
					KeyboardAction.GA_ACT_CANDIDATE_SELECTED,
					KeyboardAnalytics.buildEventJson("Item", "2"),
					KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_CANDIDATE_SELECTED_2));

		if (suggestions.size() > 1)
			service.pickSuggestion(suggestions.get(1));
	}

	private void onCandidate3Selected() {
		if (analytics != null)
			analytics.trackEvent(EventCategory.GA_CAT_KEYBOARD,
					KeyboardAction.GA_ACT_CANDIDATE_SELECTED,
					KeyboardAnalytics.buildEventJson("Item", "3"),
					KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_CANDIDATE_SELECTED_3));

		if (suggestions.size() > 2)
			service.pickSuggestion(suggestions.get(2));
	}

	/**
	 * The first vector entry goes in the middle button; completions reverses the outer two. For
	 * ["the","then","they"] the list becomes ["then","the","they"], or ["they","the","then"] with
	 * completions; a one-item vector ["a"] gives ["","a",""], and a null vector gives three empty
	 * strings.
	 */
	public void setSuggestions(Vector<String> vector, boolean completions) {
		suggestions.clear();
		// Padding comes first so that set at indexes 0 to 2 never goes out of range.
		while (suggestions.size() < 3)
			suggestions.add("");

		if (vector != null) {
			suggestions.set(1, (vector.size() > 0) ? vector.get(0) : "");
			if (completions) {
				suggestions.set(0, (vector.size() > 2) ? vector.get(2) : "");
				suggestions.set(2, (vector.size() > 1) ? vector.get(1) : "");
			} else {
				suggestions.set(0, (vector.size() > 1) ? vector.get(1) : "");
				suggestions.set(2, (vector.size() > 2) ? vector.get(2) : "");
			}
		}

		updateButtons();
	}

	/**
	 * Copies the given list in order with no reordering, unlike setSuggestions.
	 */
	public void setSuggestionList(final List<CharSequence> suggestions,
			final boolean completions, final boolean typedWordValid,
			final boolean haveMinimalSuggestion) {
		// A null list keeps the previous entries, which are then padded and shown again.
		if (suggestions != null) {
			this.suggestions.clear();
			for (final CharSequence charSequence : suggestions) {
				this.suggestions.add(charSequence);
			}
		}

		// Short lists are padded to three: ["a","b"] becomes ["a","b",""]; a five-item list keeps
		// all five, but only the first three reach the buttons.
		while (this.suggestions.size() < 3)
			this.suggestions.add("");

		updateButtons();
	}

	/**
	 * Returns the live list, so changes made by a caller change what the next click picks.
	 */
	public ArrayList<CharSequence> getSuggestions() {
		return suggestions;
	}

	private void updateButtons() {
		// The logged size can be above three, since setSuggestionList keeps every entry it gets.
		Log.d("ViewCandidatesNew", "suggestions: " + suggestions.size());

		// Set the text for the suggestions.
		candidateButton1.setText(suggestions.get(0));
		// Reading indexes 0 to 2 is in range here because both setters pad the list to three
		// before calling.
		candidateButton2.setText(suggestions.get(1));
		candidateButton3.setText(suggestions.get(2));
	}

}
