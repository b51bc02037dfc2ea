/*
 * Splits touches on the keys into taps and swipes by feeding every event to a SwipeHandler while
 * KeyboardView keeps normal key handling. When a move first makes the handler report
 * SwipeState.YES, KeyboardView gets a synthetic cancel so no key is typed. Later moves are
 * consumed, and on release the handler goes to LatinIME.onSwipeDone. A self-reposting runnable
 * redraws the trails view each frame while a swipe or its preview lasts. Setting a keyboard
 * requires a KeyboardLayout, whose values set the swipe threshold and build the background.
 */
package com.melbenex.mobi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melbenex.mobi.gesture.GestureTrailsPreview;
import com.melbenex.mobi.gesture.GestureTrailsView;
import com.melbenex.mobi.gesture.SwipeHandler;
import com.melbenex.mobi.listeners.SwipeListener;
import com.melbenex.mobi.views.keyboard.KeyboardBackgroundDrawable;

/**
 * The keys. Taps go to the keyboard's OnKeyboardActionListener; a touch that moves farther than
 * the layout's swipe threshold is a swipe, its trail is drawn on the GestureTrailsView above and
 * the finished swipe goes to the LatinIME.
 */
public class LatinKeyboardView extends KeyboardView implements SwipeListener {

    /**
     * About one frame at 60 frames per second.
     */
    private static final int TRAIL_FRAME_MS = 16;

    private final SwipeHandler swipeHandler = new SwipeHandler();
    private GestureTrailsView trailsView;
    private GestureTrailsPreview trailsPreview;
    private LatinIME ime;
    /**
     * True from the move that turns the touch into a swipe until the release or cancel; it makes
     * sure the cancel is sent only once per touch.
     */
    private boolean swiping;

    private final Runnable trailFrame = new Runnable() {
        @Override
        public void run() {
            if (trailsView != null) {
                trailsView.invalidate();
                // The runnable keeps reposting after the finger lifts while the preview is still
                // visible, and stops once neither holds.
                if (swiping || trailsPreview.isVisible()) {
                    postDelayed(this, TRAIL_FRAME_MS);
                }
            }
        }
    };

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeHandler.setSwipeListener(this);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swipeHandler.setSwipeListener(this);
    }

    void setIme(LatinIME ime) {
        this.ime = ime;
    }

    void setTrailsView(GestureTrailsView trailsView) {
        this.trailsView = trailsView;
        // The preview is built from swipeHandler.getSwipeHandler(), and trailsPreview is set
        // together with trailsView, so trailFrame's null check on trailsView covers both.
        trailsPreview = new GestureTrailsPreview(swipeHandler.getSwipeHandler());
        trailsView.setGestureTrailsPreview(trailsPreview);
    }

    public SwipeHandler getSwipeHandler() {
        return swipeHandler;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // The cast fails for any keyboard that is not a KeyboardLayout.
        swipeHandler.setThreshold((KeyboardLayout) keyboard);
        redrawNavigationBar();
    }

    /**
     * Draws the keyboard's background again (theme shape or picture, row lines and highlights)
     * for the current layout and theme, and the keys over it.
     */
    public void redrawNavigationBar() {
        KeyboardLayout keyboard = (KeyboardLayout) getKeyboard();
        if (keyboard != null) {
            // If createDrawable returns null, the previous background is kept.
            Drawable background = new KeyboardBackgroundDrawable(keyboard, keyboard.getKeyRows()).createDrawable();
            if (background != null) {
                setBackground(background);
            }
        }
        invalidateAllKeys();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts out as a possible tap.
                swiping = false;
                swipeHandler.onDown(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_MOVE:
                swipeHandler.onMove(x, y, event.getEventTime(), event);
                if (!swiping && swipeHandler.getSwipeStatus() == SwipeHandler.SwipeState.YES) {
                    // from here on the touch is a swipe: the key under the finger is not typed
                    swiping = true;
                    // The cancel is a copy, so the real event is untouched; the copy is recycled
                    // once KeyboardView has handled it.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    post(trailFrame);
                }
                if (swiping) {
                    // Consumed moves never reach KeyboardView, so no key preview or repeat follows
                    // the finger.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The handler sees every release, whether the touch was a tap or a swipe.
                swipeHandler.onUp(x, y, event.getEventTime());
                if (swiping) {
                    swiping = false;
                    if (ime != null) {
                        // Without setIme, a finished swipe is dropped, but the release is still
                        // consumed.
                        ime.onSwipeDone(swipeHandler);
                    }
                    return true;
                }
                break;
            // The flag is cleared and the cancel still reaches KeyboardView below; trailFrame
            // stops once the preview is gone too.
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSwipe(SwipeHandler handler) {
        // Called back by the SwipeHandler so the trail redraws between frames.
        if (trailsView != null) {
            trailsView.invalidate();
        }
    }
}
