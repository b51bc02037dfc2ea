/*
 * Runs a step-by-step keyboard tutorial: six tip popups are shown one at a time just above the
 * keyboard view, and each tap moves to the next one. start() records the keyboard's position,
 * takes over its touch events and calls advance(). advance() closes the current popup, posts a
 * delayed handler message that shows the next one, and hands control back to the input method
 * after the last one. Touches on either the keyboard or the popup text call advance(). The current
 * step index and the keyboard position are shared by these calls.
 */
package com.melbenex.mobi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TutorialBubbles implements OnTouchListener {

	private LatinIME ime;
	private List<TipBubble> bubbles;
	private int currentStep;
	private int[] location = new int[2];

	/**
	 * Message 0 carries the TipBubble to show, and the keyboard position recorded in start() is
	 * its base point; the delay comes from sendMessageDelayed in advance().
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				((TipBubble) msg.obj).show(location[0], location[1]);
				break;
			}

		}
	};

	/**
	 * One tip popup: a non-focusable PopupWindow whose content is a single TextView holding the
	 * title, a newline and the prompt.
	 */
	class TipBubble {

		PopupWindow popup;
		View anchor;
		Drawable background;
		CharSequence text;
		TextView textView;
		int gravity;
		int maxWidth;
		int offsetX, offsetY;
		boolean active;
		boolean visible;

		TipBubble(Context context, View anchor, int backgroundRes, int offsetX, int offsetY, int title, int prompt) {

			background = context.getResources().getDrawable(backgroundRes);

			this.offsetX = offsetX;
			this.offsetY = offsetY;

			// The bubble is 90% of the anchor's width at construction time, e.g. 1080 px gives 972
			// px.
			maxWidth = (int) (anchor.getWidth() * .9);
			gravity = Gravity.TOP | Gravity.LEFT;

			text = new SpannableStringBuilder().append(context.getResources().getText(title)).append("\n")
					.append(context.getResources().getText(prompt));

			active = true;
			visible = false;

			this.anchor = anchor;

			popup = new PopupWindow(context);

			popup.setBackgroundDrawable(null);

			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			textView = (TextView) inflate.inflate(R.layout.layout_bubble_text, null);
			textView.setBackgroundDrawable(background);
			textView.setText(text);

			popup.setContentView(textView);
			popup.setFocusable(false);
			popup.setTouchable(true);
			popup.setOutsideTouchable(false);

		}

		/**
		 * Wraps the text at maxWidth minus horizontal padding, sizes the popup to maxWidth by text
		 * height plus vertical padding, and returns the text height alone. With maxWidth 972 and
		 * 20 px of padding on each side, lines wrap at 932 px.
		 */
		private int measure(PopupWindow popup, View anchor, CharSequence text, TextView textView) {

			int h = 0;
			float w = 0;
			int paddingWidth = textView.getPaddingLeft() + textView.getPaddingRight();
			int paddingHeight = textView.getPaddingTop() + textView.getPaddingBottom();
			int maxLineWidth = this.maxWidth - paddingWidth;

			StaticLayout layout = new StaticLayout(text, textView.getPaint(), maxLineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0,
					true);
			for (int i = 0; i < layout.getLineCount(); i++) {
				w = Math.max(w, layout.getLineWidth(i));
			}
			h = layout.getHeight();

			popup.setWidth(this.maxWidth);
			popup.setHeight(layout.getHeight() + paddingHeight);

			return h;
		}

		void show(int keyboardAreaX, int keyboardAreaY) {

			int popupX = keyboardAreaX;
			int popupY = keyboardAreaY;

			// Moves the popup up by the text height plus top padding so it sits above the
			// keyboard's top edge.
			popupY -= measure(popup, anchor, text, textView) + textView.getPaddingTop();

			// If the anchor or its window is hidden, nothing is shown; isShowing() then stays
			// false, and advance() keeps ignoring taps for this step.
			if (anchor.getVisibility() == View.VISIBLE && anchor.getWindowVisibility() == View.VISIBLE) {
				try {
					// The constructor sets TOP|LEFT, so these two adjustments only apply if
					// gravity is changed.
					if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						popupY -= popup.getHeight();
					}
					if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
						popupX -= popup.getWidth();
					}

					textView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							advance();
							return true;
						}
					});

					popup.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX + this.offsetX, popupY + this.offsetY);
				} catch (Exception e) {

				}
			}
		}

		void dismiss() {

			if (popup.isShowing()) {
				// The listener is cleared first, so a tap that arrives while the popup is closing
				// cannot call advance() again.
				textView.setOnTouchListener(null);
				popup.dismiss();
			}
		}

		boolean isShowing() {

			return popup.isShowing();
		}
	}

	private View keyboardView;

	public TutorialBubbles(LatinIME ime, LatinKeyboardView keyboardView) {

		bubbles = new ArrayList<TipBubble>();

		Context context = keyboardView.getContext();

		this.ime = ime;

		// Horizontal offset shared by all bubbles: one twentieth of the keyboard width, e.g. 54 px
		// for 1080 px. The width is read here, so the view must already be laid out.
		int of = keyboardView.getWidth() / 20;

		TipBubble b;
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step02, of, 0, R.string.tip_to_open_keyboard, R.string.touch_to_continue); bubbles.add(b);
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step02, of, 0, R.string.tip_to_view_accents, R.string.touch_to_continue); bubbles.add(b);
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step07, of, 0, R.string.tip_to_open_symbols, R.string.touch_to_continue); bubbles.add(b);
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step07, of, 0, R.string.tip_to_close_symbols, R.string.touch_to_continue); bubbles.add(b);
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step07, of, 0, R.string.tip_to_launch_settings, R.string.touch_to_continue); bubbles.add(b);
		b = new TipBubble(context, keyboardView, R.drawable.dialog_bubble_step02, of, 0, R.string.tip_to_start_typing, R.string.touch_to_finish); bubbles.add(b);

		this.keyboardView = keyboardView;

	}

	void start() {

		keyboardView.getLocationInWindow(location);
		// Starts at -1 so the first advance() skips the dismiss step and moves to index 0.
		currentStep = -1;
		keyboardView.setOnTouchListener(this);
		advance();

	}

	boolean advance() {

		boolean advanced = false;

		// A tap that comes in during the delay before a popup appears returns true without moving
		// to the next step, so taps cannot skip bubbles that were never seen.
		if (currentStep >= 0) {
			// wait until the current bubble is showing
			if (!bubbles.get(currentStep).isShowing()) {
				return true;
			}

			for (int i = 0; i <= currentStep; i++) {
				bubbles.get(i).dismiss();
			}
		}

		currentStep++;

		// Past the last bubble, keyboard touches are released and the input method is told the
		// tutorial is over; the method returns false only in this case.
		if (currentStep >= bubbles.size()) {
			keyboardView.setOnTouchListener(null);
			ime.sendDownUpKeyEvents(-1);
			ime.onTutorialDone();
		}
		else {
			// Symbols are toggled on before bubble 3 (the close-symbols tip) and toggled back
			// before bubble 4.
			if (currentStep == 3 || currentStep == 4)
				ime.getKeyboardSwitcher().toggleSymbols();

			handler.sendMessageDelayed(handler.obtainMessage(0, bubbles.get(currentStep)), 500);
			advanced = true;
		}

		return advanced;
	}

	void hideAll() {

		for (int i = 0; i < bubbles.size(); i++) {
			bubbles.get(i).dismiss();
		}

		keyboardView.setOnTouchListener(null);
	}

	boolean cancel() {

		// Removing pending show messages first stops a bubble from appearing after everything has
		// been hidden.
		handler.removeMessages(0);
		hideAll();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed so the keyboard gets no input during the tutorial, but only
		// ACTION_DOWN advances; this gives one step per tap, not one per move or up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			advance();
		}
		return true;

	}
}
