/*
 * A linear layout that paints the theme's search keyboard background color on itself as soon as it
 * is built. Each of the four constructors calls the matching LinearLayout constructor and then
 * applyBackground.
 */
package com.melbenex.mobi.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melbenex.mobi.resources.ThemeResources;

public class YahooSearchKeyboardLayout extends LinearLayout {

	public YahooSearchKeyboardLayout(Context context) {
		super(context);
		applyBackground();
	}

	public YahooSearchKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBackground();
	}

	public YahooSearchKeyboardLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyBackground();
	}

    /**
     * LinearLayout's four-argument constructor exists only from Lollipop, so this constructor must
     * not be called on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YahooSearchKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyBackground();
    }

	/**
	 * Reads the color from the theme on each call, so calling it again applies a changed theme
	 * value.
	 */
	public void applyBackground() {

		setBackgroundColor(ThemeResources.getColor("yahoo_search_keyboard_background_color"));
	}

}
