/*
 * Decides whether a touch sequence is a swipe and, when it is, feeds its points into a
 * GestureTracker and notifies a SwipeListener. onDown records the start point and begins a stroke.
 * onMove promotes the status from MAY_BE to YES once the finger travels past threshold, and adds
 * points only while the swipe model is available. onUp adds the last point, ends the stroke and
 * always notifies the listener. Separately, updateModelState derives a ModelState from language
 * support, validation, download and swipe-layout state, and showStatusToast reports the last value
 * computed. The listener must be set before any onUp, since notification does not check it for
 * null.
 */
package com.melbenex.mobi.gesture;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.KeyboardLayout;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.listeners.SwipeListener;
import com.melbenex.mobi.process.LanguageDownloadHelper;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.melrizo.textinput.TextInputAPI;

public class SwipeHandler {
    public enum SwipeState {
        YES, NO, MAY_BE,
    }

    public enum ModelState {
        NO_MODEL,
        LANGUAGE_MODEL_NOT_LOADED,
        LANGUAGE_MODEL_ERROR_STATUS,
        LANGUAGE_MODEL_DOWNLOAD_PROCESS,
        SWIPE_LAYOUT_STATE_AVAILABLE,
        SWIPE_LAYOUT_STATE_DOWNLOADING,
        SWIPE_LAYOUT_STATE_ERROR_DOWNLOADING,
    }

    private SwipeListener swipeListener;

    /**
     * These are static and reassigned by initDefaults on every construction, so all instances
     * share the latest DEFAULT params.
     */
    private static StrokeRecognition.Params defaultSwipeType;
    private static GestureTracker.Params defaultSwipeConfig;

    private final GestureTracker swipeHandler;

    public SwipeHandler() {
        initDefaults();
        swipeHandler = new GestureTracker(0, defaultSwipeType, defaultSwipeConfig);
        swipeStatus = SwipeState.NO;
    }

    public SwipeState getSwipeStatus() {
        return swipeStatus;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * The distance the finger must exceed from the down point before a touch counts as a swipe, in
     * the same units as the coordinates given to onDown and onMove. setThreshold replaces it with
     * the layout's value.
     */
    private float threshold = 60.0f;

    public void setThreshold(KeyboardLayout keyboardLayout) {
        threshold = keyboardLayout.swipeThreshold;
    }

    private int pendingCount = 0;
    /**
     * Cached result of the last updateModelState call; showStatusToast and onMove read it without
     * refreshing it.
     */
    private ModelState state = ModelState.NO_MODEL;

    private SwipeState swipeStatus = SwipeState.NO;
    private TextInputAPI.SwipeLayoutState swipeState;

    /**
     * The checks run in order. An unsupported language comes first. Next is an unvalidated
     * language, reported as downloading unless its download was stopped. Last is the swipe layout
     * state for the current orientation.
     */
    public ModelState updateModelState() {
        if (!isLanguageCodeSupported()) {
            state = ModelState.NO_MODEL;
        } else if (!isCurrentLanguageValidated()) {
            state = ModelState.LANGUAGE_MODEL_NOT_LOADED;
            if (!LanguageDownloadHelper.isDownloadStopped(LatinIME.getInstance().getCurrentLanguagePack().code)) {
                state = ModelState.LANGUAGE_MODEL_DOWNLOAD_PROCESS;
            }
        } else {
            swipeState = TextInputProvider.getInstance().getSwipeState(SystemUtils2.isLandscape());
            // If the layout state matches none of the three handled values, state keeps whatever
            // it held before.
            if (swipeState == TextInputAPI.SwipeLayoutState.LOADING) {
                state = ModelState.SWIPE_LAYOUT_STATE_DOWNLOADING;
            } else if (swipeState == TextInputAPI.SwipeLayoutState.ERROR) {
                state = ModelState.SWIPE_LAYOUT_STATE_ERROR_DOWNLOADING;
            } else if (swipeState == TextInputAPI.SwipeLayoutState.AVAILABLE) {
                state = ModelState.SWIPE_LAYOUT_STATE_AVAILABLE;
            }
        }

        return state;
    }

    private Toast toast;

    public static boolean isLanguageCodeSupported() {
        String languageCode = LatinIME.getInstance().getCurrentLanguagePack().code;
        boolean isLanguageCodeSupported = LanguageUtils.isGestureEnabled(languageCode);
        return isLanguageCodeSupported;
    }

    public static boolean isCurrentLanguageValidated() {
        final TextInputAPI textInputProvider = TextInputProvider.getInstance();
        return textInputProvider.isLanguageValidated(textInputProvider.getCurrentLanguage());
    }

    /**
     * Down time of the current stroke; later event times are turned into offsets from it.
     */
    private long time;

    public long getDownTime() {
        return time;
    }

    private int x;
    private int y;

    private boolean valid;

    public boolean isSwipeEnabled() {
        return valid;
    }

    /**
     * Disabling drops any gesture in progress to NO; enabling refreshes the cached model state.
     */
    public void setSwipeEnabled(boolean valid) {
        this.valid = valid;

        if (!valid) {
            swipeStatus = SwipeState.NO;
        } else {
            state = updateModelState();
        }
    }

    public GestureTracker getSwipeHandler() {
        return swipeHandler;
    }

    /**
     * Uses the cached state. SWIPE_LAYOUT_STATE_AVAILABLE maps to no message, so nothing is shown
     * for it.
     */
    public void showStatusToast() {
        String message = null;

        Resources resources = KiboApplication.getInstance().getResources();
        switch (state) {
            case SWIPE_LAYOUT_STATE_DOWNLOADING:
                message = resources.getString(AppResources.string.skate_is_still_loading);
                break;
            case SWIPE_LAYOUT_STATE_ERROR_DOWNLOADING:
                message = resources.getString(AppResources.string.skate_is_currently_unavailable);
                break;
            case LANGUAGE_MODEL_DOWNLOAD_PROCESS:
                message = resources.getString(AppResources.string.language_model_loading);
                break;
            case LANGUAGE_MODEL_NOT_LOADED:
                message = resources.getString(AppResources.string.language_model_is_not_loaded_please_try_again);
                break;
            case LANGUAGE_MODEL_ERROR_STATUS:
                message = resources.getString(AppResources.string.language_model_is_not_loaded_please_try_again);
                break;
            case NO_MODEL:
                message = resources.getString(AppResources.string.skate_is_not_available_for_this_language);
        }

        if (message != null) {
            // The previous toast is cancelled so the new message replaces it rather than waiting
            // behind it.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(KiboApplication.getInstance(), message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void initDefaults() {
        defaultSwipeType = StrokeRecognition.Params.DEFAULT;
        defaultSwipeConfig = GestureTracker.Params.DEFAULT;
    }

    public void onDown(int x, int y, long time) {
        // When swiping is disabled the status becomes NO, so moves add no points; onUp still ends
        // the stroke and notifies the listener.
        if (valid) {
            swipeStatus = SwipeState.MAY_BE;
            this.x = x;
            this.y = y;

            this.time = time;

            swipeHandler.beginStroke(x, y, time, this.time, 0);
        } else {
            swipeStatus = SwipeState.NO;
        }
    }

    public void onMove(int x, int y, long time, MotionEvent event) {
        if (swipeStatus == SwipeState.MAY_BE) {
            // Example: a down at (100,200) and a move to (160,280) give hypot(60,80) = 100, above
            // the default 60, so the status becomes YES. A distance of exactly 60 stays MAY_BE.
            // Once YES, the status stays until the next onDown or until swiping is disabled.
            float distance = (float) Math.hypot(x - this.x, y - this.y);
            if (distance > threshold) {
                swipeStatus = SwipeState.YES;
            }
        }

        // The status is updated whatever the model state, but points reach the tracker only while
        // the swipe layout is available.
        if (state == ModelState.SWIPE_LAYOUT_STATE_AVAILABLE) {
            processHistory(x, y, time, event);
        }
    }

    public void onUp(int x, int y, long time) {
        // The final point is added with the flag true and without checking the model state; the
        // listener is then notified whether or not a swipe happened.
        processGestureMove(x, y, time, true, null);
        swipeHandler.endStroke();
        finishSwipe(x, y, time);
    }

    /**
     * Replays the samples Android batched into this move event, oldest first, then the current
     * point, so the tracker sees every sample. Only pointer index 0 is read.
     */
    private void processHistory(int x, int y, long time, MotionEvent event) {
        if (event != null) {
            int pointerCount = event.getPointerCount();

            event.findPointerIndex(0);

            int historicalSize = event.getHistorySize();
            Log.d("SwipeHandler", "****onMoveEvent: pointerIndex=0,count=" + pointerCount + ",historicalSize=" + historicalSize);
            try {
                for (int h = 0; h < historicalSize; ++h) {
                    int historicalX = (int) event.getHistoricalX(0, h);
                    int historicalY = (int) event.getHistoricalY(0, h);
                    long historicalEventTime = event.getHistoricalEventTime(h);
                    processGestureMove(historicalX, historicalY, historicalEventTime, false, null);
                }
                processGestureMove(x, y, time, false, null);
            } catch (Exception e) {
                Log.e("SwipeHandler", ">>>>>>>Exception!!!: pointerIndex=0,count=" + pointerCount + ", " + e.getMessage());
            }
        }
    }

    private void processGestureMove(int x, int y, long eventTime, boolean b, Object obj) {
        // Event times become int milliseconds since the down time; for example, a down at 1000 and
        // an event at 1250 give 250.
        final int time = (int) (eventTime - this.time);
        Log.d("AAA_Gest", "onGestureMoveEvent mSwipeState=" + swipeStatus);
        // Points are added, and the listener notified once per call, only after the status has
        // reached YES.
        if (swipeStatus == SwipeState.YES) {
            Log.d("AAA_Gest", "onGestureMoveEvent x=" + x + ", y=" + y);
            int pointsCount = this.swipeHandler.getPointCount();
            this.swipeHandler.addPoint(x, y, time, b);
            int pointsCount2 = this.swipeHandler.getPointCount();
            if (pointsCount2 > pointsCount) {
            }
            dispatchSwipe(obj, swipeListener);
        }
    }

    private void finishSwipe(int x, int y, long time) {
        attachTo(swipeListener);
    }

    private void dispatchSwipe(Object obj, SwipeListener listener) {
        if (swipeStatus == SwipeState.YES) {
            attachTo(swipeListener);
        }
    }

    public void attachTo(SwipeListener listener) {
        listener.onSwipe(this);
    }
}
