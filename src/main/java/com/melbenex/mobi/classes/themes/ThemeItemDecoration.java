package com.melbenex.mobi.classes.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;

public class ThemeItemDecoration extends RecyclerView.g {

    private int bottomOffset;
    private int topOffset;
    private int leftOffset;
    private int rightOffset;
    private int activeFrameOffset;

    private Paint fillPaint;
    private Paint strokePaint;

    public ThemeItemDecoration() {
        super();

        Context context = KiboApplication.getInstance();
        Resources resources = context.getResources();

        bottomOffset = (int)resources.getDimension(AppResources.dimen.theme_fragment_list_offset_bottom_dimen);
        topOffset = (int)resources.getDimension(AppResources.dimen.theme_fragment_list_offset_top_dimen);
        leftOffset = (int)resources.getDimension(AppResources.dimen.theme_fragment_list_offset_left_dimen);
        rightOffset = (int)resources.getDimension(AppResources.dimen.theme_fragment_list_offset_right_dimen);

        activeFrameOffset = (int) resources.getDimension(AppResources.dimen.theme_fragment_list_frame_active_theme_offset_dimen);
        int strokeWidth = (int) resources.getDimension(AppResources.dimen.theme_fragment_list_frame_active_theme_stroke_width_dimen);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShadowLayer(10, 5, 5, Color.GRAY);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(android.support.v4.b.a_2.b(context, AppResources.ColorRes.theme_fragment_list_frame_active_theme_stroke_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }


    @Override
    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.r state) {
        outRect.bottom = bottomOffset;
        outRect.left = leftOffset;
        outRect.right = rightOffset;
        outRect.top = topOffset;
    }

    @Override
    public void a(Canvas c, RecyclerView parent, RecyclerView.r state) {
        super.a(c, parent, state);

        RecyclerView.h lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            StoreTheme theme = (StoreTheme)child.getTag();
            if (theme.isOwned()) {
                c.drawRect(
                        lm.g(child) + activeFrameOffset, // left
                        lm.h(child) + activeFrameOffset, // top
                        lm.i(child) - activeFrameOffset, // right
                        lm.j(child) - activeFrameOffset, // bottom
                        strokePaint);
            }
        }
    }
}
