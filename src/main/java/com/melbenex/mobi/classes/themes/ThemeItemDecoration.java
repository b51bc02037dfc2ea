/*
 * Spaces out and decorates the items of the theme list RecyclerView. Every item gets the same
 * fixed margins, read from dimension resources. onDraw outlines each visible item whose tagged
 * StoreTheme reports isOwned, meaning the currently active theme, with a stroked rectangle in the
 * active-frame colour. All sizes and paints are read once in the constructor from the
 * application's resources.
 */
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

public class ThemeItemDecoration extends RecyclerView.ItemDecoration {

    private int bottomOffset;
    private int topOffset;
    private int leftOffset;
    private int rightOffset;
    private int activeFrameOffset;

    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Dimensions are converted to whole pixels by truncation.
     */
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
        strokePaint.setColor(android.support.v4.content.ContextCompat.getColor(context, AppResources.ColorRes.theme_fragment_list_frame_active_theme_stroke_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }


    /**
     * Applied to every item whatever its position, so the first and last items get the same
     * margins as the rest.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomOffset;
        outRect.left = leftOffset;
        outRect.right = rightOffset;
        outRect.top = topOffset;
    }

    /**
     * Each child's tag must be its StoreTheme, because the cast is unchecked and isOwned is called
     * on it. The frame uses the decorated bounds, which include the item offsets, inset by
     * activeFrameOffset on every side. For example, decorated left 0 and right 300 with an offset
     * of 8 draws from 8 to 292. onDraw runs before the children are drawn, so the frame sits
     * beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            StoreTheme theme = (StoreTheme)child.getTag();
            if (theme.isOwned()) {
                c.drawRect(
                        lm.getDecoratedLeft(child) + activeFrameOffset, // left
                        lm.getDecoratedTop(child) + activeFrameOffset, // top
                        lm.getDecoratedRight(child) - activeFrameOffset, // right
                        lm.getDecoratedBottom(child) - activeFrameOffset, // bottom
                        strokePaint);
            }
        }
    }
}
