package com.melbenex.mobi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.ArrayList;

/**
 * Touch layer over the keyboard brand bar. It hit-tests each gesture against the registered frames
 * and acts only on taps that start and end in the same menu or indicator frame.
 */
public class BrandKeyboardFrameLayoutTouch extends FrameLayout {

    private ArrayList<Frame> frames = new ArrayList<Frame>();
    private Paint strokePaint = new Paint();
    private Context context;
    float downX;
    float downY;
    Frame downFrame;
    private Frame frameMenu;
    private Frame frameIndicator;
    private Frame frameTitle;
    private EventManager analytics;
    private float swipeThreshold;
    /**
     * The swipe threshold is the screen width divided by this value, so a 1080 px wide screen
     * gives 108 px.
     */
    private final float defaultSize = 10;

    public BrandKeyboardFrameLayoutTouch(Context context) {
        super(context);
        this.context = context;
        initAnalytics();
        initPaint();
        initSwipeThreshold();
    }

    @TargetApi(21)
    public BrandKeyboardFrameLayoutTouch(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public BrandKeyboardFrameLayoutTouch(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAnalytics();
        initPaint();
        initSwipeThreshold();
    }

    public BrandKeyboardFrameLayoutTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnalytics();
        initPaint();
        initSwipeThreshold();
    }

    public ArrayList<Frame> getArrFrames() {
        return frames;
    }

    private void initPaint() {
        strokePaint.setColor(Color.MAGENTA);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(context.getResources().getDimension(
                AppResources.dimen.demo_stroke_width));
    }
    
    /**
     * If context is null the threshold stays 0, and since the movement distance is never negative,
     * no tap would ever be recognised.
     */
    private void initSwipeThreshold() {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            swipeThreshold = metrics.widthPixels / defaultSize;
        }
    }
    
    private void initAnalytics() {
        if (context != null) {
            analytics = EventManager.getInstance(context);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Every action returns true below, so this view keeps receiving the rest of each gesture
        // it sees.
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            onMove(x, y);
            break;
        case MotionEvent.ACTION_DOWN:
            onDown(x, y);
            break;
        case MotionEvent.ACTION_UP:
            onUp(x, y);
            // Once the finger lifts, the parent may intercept touches again.
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            Log.d("AAA_scroll", "Frame CANCEL x = " + event.getX() + ",y = "
                    + event.getY());
            break;
        }

        return true;
    }

    private void onDown(float x, float y) {
        downX = x;
        downY = y;
        downFrame = frameAt(downX, downY);
        Log.d("AAA_scroll", "Frame DOWN mXDownPoint = " + downX
                + ",mYDownPoint = " + downY);
    }

    private void onMove(float aXMOVE, float aYMOVE) {
        Log.d("AAA_scroll", "Frame MOVE x = " + aXMOVE + ",y = " + aYMOVE);
    }

    private void onUp(float aXUP, float aYUP) {
        float xMoved = downX - aXUP;
        float yMoved = downY - aYUP;
        // Straight-line distance from down to up, e.g. a 30 px by 40 px drag gives 50 px.
        float moved = (float) Math.hypot(xMoved, yMoved);

        Log.d("AAA_scroll", "Frame UP aXUP = " + aXUP + ",aYUP = " + aYUP);
        // A tap needs both ends of the gesture inside some frame; a touch outside every frame is
        // ignored.
        Frame aUpFrame = frameAt(aXUP, aYUP);
        if (downFrame == null || aUpFrame == null) {
            return;
        }
        // A tap (short movement within the same frame) on the menu or indicator frame
        if (downFrame.equals(aUpFrame) && downFrame.equals(frameMenu)
                && moved < swipeThreshold) {
            openStore();
        } else if (downFrame.equals(aUpFrame)
                && downFrame.equals(frameIndicator)
                && moved < swipeThreshold) {
            openKiboApp();
        }
    }

    // Returns the last frame whose bounds contain the point, or null
    private Frame frameAt(float x, float y) {
        // Coordinates are truncated to int before the test. When frames overlap, the one added
        // last wins.
        Frame rc = null;
        int size = frames.size();
        for (int i = 0; i < size; i++) {
            Frame f = frames.get(i);
            rc = (f.bounds.contains((int) x, (int) y)) ? frames.get(i) : rc;
        }
        return rc;
    }

    /**
     * Returning onTouchEvent's result, which is always true, means this layout takes every gesture
     * from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onTouchEvent(ev);
    }

    private void openKiboApp() {
        if (null != analytics) {
            analytics.trackEvent(EventCategory.GA_CAT_KEYBOARD,
                    KeyboardAction.GA_ACT_KEYBOARD_SCRAF_BAR_ITEM_CLICK,
                    KeyboardAnalytics.buildEventJson("Item", "openKiboApp"),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_ITEM_OPEN_LIST_FEED));
        }

        // The feed activity class comes from FeedWidgetHelper.
        Class cls = FeedWidgetHelper.getFeedActivityClass();

        Intent intent = new Intent(KiboApplication.getInstance(), cls);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("show_brand_operation", true);
        intent.putExtra("openedFrom", "fromKeyboardScarfBar");
        intent.putExtra("show_view_news_indicator", false);
        KiboApplication.getInstance().startActivity(intent);
    }

    private void openStore() {
        if ("feed".equals("lite")) {
            boolean storeEnabled = TrayPreferences.INSTANCE.getBoolean("enableStore", PrefDefaults.storeEnabled);
            if ((SystemUtils2.isDebugDeviceRegistered()) || storeEnabled) {
                Intent aStoreIntent = new Intent(KiboApplication.getInstance(), ActStore.class);
                Bundle aExtras = new Bundle();
                aExtras.putString("storeOpenFrom", "fromBrandView");
                aStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aStoreIntent.putExtras(aExtras);
                context.startActivity(aStoreIntent);
            }
        } else {
            ((LatinIME)context).showStore();
        }
    }

    public Frame getFrameMenu() {
        return frameMenu;
    }

    public void setFrameMenu(Frame frameMenu) {
        this.frameMenu = frameMenu;
    }

    public Frame getFrameIndicator() {
        return frameIndicator;
    }

    public void setFrameIndicator(Frame frameIndicator) {
        this.frameIndicator = frameIndicator;
    }

    public Frame getFrameTitle() {
        return frameTitle;
    }

    public void setFrameTitle(Frame frameTitle) {
        this.frameTitle = frameTitle;
    }

}
