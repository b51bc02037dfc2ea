/*
 * Draws a news icon with an optional count badge, building its children in code. init reads badge
 * settings from theme values and string resources, then positions the icon; positioning the icon
 * also computes the badge size. It adds the icon and, when a badge should show, positions the
 * badge, paints a circle or arrow bitmap as the count view's background and adds the count view on
 * top. In debuggable builds the count text and badge visibility come from a fixed sample;
 * otherwise they come from the badge formatter and the unread news count. refresh removes all
 * children and reruns the whole sequence, recomputing every derived field.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.BadgeCountFormatter;
import com.melbenex.mobi.utils.CompatUtils;

public class ViewNewsIndicator extends RelativeLayout {

    // General properties Start
    private Context context;
    private ImageView iconView;
    /**
     * Taken from the theme icon drawable; its width and height drive all icon and badge geometry.
     */
    private Bitmap iconBitmap;
    private BadgeShape badgeShape;
    private TextView countView;

    private RelativeLayout.LayoutParams iconParams;
    private RelativeLayout.LayoutParams badgeParams = null;
    private String countText;

    private int textColor;

    private float textSize;
    /**
     * Every ratio below is read from the theme, and any value under 0.01 is treated as unset and
     * replaced by a default.
     */
    private float textRatio;
    private float circleRatio;
    private float shapeInsideRatio;
    // General properties End

    // Circle style related properties Start
    private int circleColor;
    /**
     * Set by computeBadgeSize; the center fields are set by createCircleBitmap.
     */
    private int circleRadius;
    private int centerX;
    private int centerY;
    // Circle style related properties End

    // Arrow style related properties Start
    private int arrowWidth;
    private int arrowHeight;
    private int arrowColor;
    private float arrowWidthRatio;
    private float arrowHeightRatio;

    private float arrowRectInsideWidthRatio;
    private float arrowTriangleInsideHeightRatio;
    private float arrowTriangleCutRatio;
    // Arrow style related properties End

    private int imageHeight;
    private int imageWidth;
    /**
     * Holds the corner and side flags. It is recreated on each init, so flags from an earlier pass
     * do not carry over.
     */
    private TextLocation textLayout;
    private int badgeWidth;
    private int badgeHeight;
    private int iconWidth;
    private int iconHeight;
    private Bitmap badgeBitmap;

    public ViewNewsIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewNewsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewNewsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters. setCircleShape sets the shape that getBackgroundTextViewType falls back
     * on. loadBadgeConfig fills countText, the ratios and textLayout, which layoutIcon reads.
     * layoutIcon computes the badge size that updateBadge uses.
     */
    private void init(Context context) {
        this.context = context;

        iconView = new ImageView(this.context);
        countView = new TextView(this.context);
        textLayout = new TextLocation();

        // The shape is reset to CIRCLE on every init, including refresh, so it is ARROW only when
        // the string resource says so.
        this.setCircleShape();

        loadBadgeConfig();
        layoutIcon();
        addIconView();

        if (shouldShowBadge()) {
            updateBadge();
        }
    }

    /**
     * Called from both layoutIcon and init, so a release build queries the database twice per
     * init.
     */
    private boolean shouldShowBadge() {
        boolean isBadgeVisible;

        boolean debuggable = (0 != (context
                .getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (debuggable) {
            // countText is set to a fixed non-empty sample in debuggable builds, so this branch
            // always shows the badge.
            isBadgeVisible = !countText.isEmpty();
        } else {
            isBadgeVisible = AdNewsDatabase.getInstance().countUnreadNews() != 0;
        }

        return isBadgeVisible;
    }

    private void setCircleShape() {
        this.badgeShape = BadgeShape.CIRCLE;
    }

    public void refresh() {
        this.removeAllViews();
        // Reinitializes with the application instance as context, replacing the constructor's
        // context.
        init(KiboApplication.getInstance());
    }

    private void loadBadgeConfig() {

        boolean debuggable = (0 != (context
                .getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if (debuggable) {
            // A fixed sample count in debuggable builds lets the badge be seen without unread
            // news.
            countText = "55";
        } else {
            countText = BadgeCountFormatter.getBadgeCountText().toString();
        }

        LoggerProvider.getLogger().debug("ViewNewsIndicator", "GetNews mStrCount=" + countText);

        textColor = ThemeResources.getColor("brand_notification_count_text_color");

        badgeShape = getBackgroundTextViewType();

        switch (badgeShape) {

            case CIRCLE:

                loadCircleStyle();
                break;

            case ARROW:

                loadArrowStyle();
                break;

            default:

                break;
        }

        // getValue must return a Float for this key, or the cast throws ClassCastException.
        textRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_text");
        if (textRatio < 0.01f) {
            textRatio = 0.45f;
        }

        shapeInsideRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_shape_inside");
        // Values under 0.01 become 0, which turns off the inside-placement adjustments in
        // layoutIcon and layoutBadge.
        if (shapeInsideRatio < 0.01f) {
            shapeInsideRatio = 0.0f;
        }

        applyTextLocation();
    }

    private void loadArrowStyle() {

        arrowColor = ThemeResources.getColor("brand_notification_arrow_color");

        arrowWidthRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_arrow_width");
        if (arrowWidthRatio < 0.01f) {
            arrowWidthRatio = 0.825f;
        }

        arrowHeightRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_arrow_height");
        if (arrowHeightRatio < 0.01f) {
            arrowHeightRatio = 0.833f;
        }

        arrowRectInsideWidthRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_arrow_rect_inside_width");
        if (arrowRectInsideWidthRatio < 0.01f) {
            arrowRectInsideWidthRatio = 0.625f;
        }

        arrowTriangleInsideHeightRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_arrow_triangle_inside_height");
        if (arrowTriangleInsideHeightRatio < 0.01f) {
            arrowTriangleInsideHeightRatio = 0.2f;
        }

        arrowTriangleCutRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_arrow_triangle_cut");
        if (arrowTriangleCutRatio < 0.01f) {
            arrowTriangleCutRatio = 0.56f;
        }
    }

    private void loadCircleStyle() {

        circleColor = ThemeResources.getColor("brand_notification_circle_color");

        circleRatio = (Float) ThemeResources.getValue("view_news_indicator_ratio_circle");
        if (circleRatio < 0.01f) {
            circleRatio = 1.4f;
        }
    }

    private void applyTextLocation() {
        String textLocation = getResources().getString(AppResources.StringIds.view_news_indicator_text_location);
        // The location string selects which flags are set. Corner values set two flags, left and
        // center set one, and any other value falls back to top-left.
        if (textLocation.equalsIgnoreCase("top_left")) {
            this.textLayout.setTop(true);
            this.textLayout.setLeft(true);

        } else if (textLocation.equalsIgnoreCase("top_right")) {
            this.textLayout.setTop(true);
            this.textLayout.setRight(true);

        } else if (textLocation.equalsIgnoreCase("bottom_right")) {
            this.textLayout.setBottom(true);
            this.textLayout.setRight(true);

        } else if (textLocation.equalsIgnoreCase("bottom_left")) {
            this.textLayout.setBottom(true);
            this.textLayout.setLeft(true);

        } else if (textLocation.equalsIgnoreCase("left")) {
            this.textLayout.setLeft(true);

        } else if (textLocation.equalsIgnoreCase("center")) {
            this.textLayout.setCenter(true);

        } else { // default place is top_left
            this.textLayout.setTop(true);
            this.textLayout.setLeft(true);
        }

        String textLocationAlign = getResources().getString(AppResources.StringIds.view_news_indicator_text_location_align);
        // Only top or bottom set an alignment flag; any other value leaves both unset.
        if (textLocationAlign.equalsIgnoreCase("top")) {

            this.textLayout.setAlignTop(true);
        } else if (textLocationAlign.equalsIgnoreCase("bottom")) {

            this.textLayout.setAlignBottom(true);
        }
    }

    /**
     * Returns ARROW only for the arrow resource value; otherwise it returns the current shape,
     * which init has set to CIRCLE.
     */
    private BadgeShape getBackgroundTextViewType() {
        String styleString = getResources().getString(AppResources.StringIds.view_news_indicator_text_background);
        if (styleString.equalsIgnoreCase("arrow")) {
            return BadgeShape.ARROW;
        }
        return badgeShape;

    }

    private void addCountView(RelativeLayout.LayoutParams params) {
        this.addView(countView, params);

    }

    private void applyCountText() {
        // Example: badge height 40 px, text ratio 0.45 and scaled density 2.0 give 9 sp, which
        // setTextSize renders as 18 px.
        textSize = (badgeHeight * textRatio) / getResources().getDisplayMetrics().scaledDensity;
        countView.setGravity(Gravity.CENTER);
        countView.setText(countText);

        String textStyle = getResources().getString(AppResources.StringIds.view_news_indicator_text_style);
        if (textStyle.equalsIgnoreCase("bold")) {
            countView.setTypeface(null, Typeface.BOLD);
        } else { // default is regular
            countView.setTypeface(ThemeResources.getTypeface("type_face_news_indicator"));
        }

        // It should be sp because textSize is divided by scaledDensity
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        countView.setTextColor(textColor);
    }

    private void setBadgeBackground(Bitmap bitmap) {

        Resources resource = getResources();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource, bitmap);

        CompatUtils.setViewBackground(countView, bitmapDrawable);
    }

    /**
     * Computes the layout params of the badge from the text location.
     */
    private void layoutBadge() {

        // Margins place the badge relative to the layout's top-left, and layoutIcon shifts the
        // icon to match. For top-right with image width 48 and badge width 20, the left margin is
        // 38, which centers the badge on the icon's right edge.
        badgeParams = new RelativeLayout.LayoutParams(badgeWidth, badgeHeight);
        {
            // Top right
            if (textLayout.isTop() && textLayout.isRight()) {
                badgeParams.leftMargin = imageWidth - (badgeWidth / 2);
                badgeParams.topMargin = 0;
            }

            // Top left
            else if (textLayout.isTop() && textLayout.isLeft()) {
                badgeParams.leftMargin = 0;
                badgeParams.topMargin = 0;
            }

            // Bottom right
            else if (textLayout.isBottom() && textLayout.isRight()) {
                badgeParams.leftMargin = imageWidth - (badgeWidth / 2);
                badgeParams.topMargin = imageHeight - (badgeHeight / 2);
            }

            // Bottom left
            else if (textLayout.isBottom() && textLayout.isLeft()) {
                badgeParams.leftMargin = 0;
                badgeParams.topMargin = imageHeight - (badgeHeight / 2);
            }

            // Left
            else if (textLayout.isLeft()) {
                badgeParams.leftMargin = 0;
            }

            //Center
            else if (textLayout.isCenter()) {
                // The badge is centered only when the icon is wider. Otherwise its margins stay 0,
                // and layoutIcon centers the icon under the badge instead.
                if (imageWidth > badgeWidth) {
                    badgeParams.leftMargin = (imageWidth - badgeWidth) / 2;
                    badgeParams.topMargin = (imageHeight - badgeHeight) / 2;
                }
            }

            // These rules run after the location rules and override the top margin. The inside
            // ratio centers a shorter badge vertically, and then bottom or top alignment wins.
            if (shapeInsideRatio != 0.0) {
                if (badgeHeight < imageHeight) {
                    badgeParams.topMargin = (imageHeight - badgeHeight) / 2;
                }
            }

            if (textLayout.isAlignBottom()) {
                badgeParams.topMargin = imageHeight - badgeHeight;
            }

            if (textLayout.isAlignTop()) {
                badgeParams.topMargin = 0;
                badgeParams.bottomMargin = imageHeight - badgeHeight;
            }
        }
    }

    private void computeBadgeSize() {

        // Example: image height 40, ratio 1.4 and stroke 2 give a width of (int)(56 + 4) = 60 and
        // a radius of (int)((60 - 2) / 2) = 29.
        if (badgeShape == BadgeShape.CIRCLE) {
            float width = 0;
            // The stroke width is added only when the stroke string resource is true; otherwise it
            // stays 0.
            String stroke = getResources().getString(AppResources.StringIds.view_news_indicator_circle_style_stroke);

            if (stroke.equalsIgnoreCase("true")) {
                width = (Float) ThemeResources.getValue("view_news_indicator_stroke_width");
            }

            badgeWidth = (int) (imageHeight * circleRatio + width * 2);
            badgeHeight = badgeWidth;

            circleRadius = (int) ((badgeWidth - width) / 2.0f);

        } else if (badgeShape == BadgeShape.ARROW) {

            // Uses the same formula as createArrowBitmap, so the layout size matches the painted
            // bitmap.
            badgeWidth = (int) (imageWidth * arrowWidthRatio);
            badgeHeight = (int) (imageHeight * arrowHeightRatio);
        }
    }

    /**
     * Layout the news icon.
     */
    private void layoutIcon() {

        Drawable backgroundDrawable = getBackgroundDrawableNewsIcon();

        // On the first init the theme drawable must be a BitmapDrawable; otherwise iconBitmap
        // stays null and getWidth throws.
        if (backgroundDrawable instanceof BitmapDrawable) {
            iconBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        }

        imageWidth = iconBitmap.getWidth();
        imageHeight = iconBitmap.getHeight();

        iconWidth = imageWidth;
        iconHeight = imageHeight;

        iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);

        // Without a badge the icon is placed at the origin
        if (!shouldShowBadge()) {
            iconParams.leftMargin = 0;
            iconParams.topMargin = 0;
            this.iconView.setImageBitmap(iconBitmap);
            return;
        }

        // The icon margins below depend on the badge size, and updateBadge later reuses
        // badgeWidth, badgeHeight and circleRadius.
        computeBadgeSize();

        // Top right
        if (textLayout.isTop() && textLayout.isRight()) {
            iconParams.leftMargin = 0;
            // Example: a badge height of 60 moves the icon down by 30, so the top half of the
            // badge rises above the icon.
            iconParams.topMargin = (badgeHeight / 2);
        }

        // Top Left
        else if (textLayout.isTop() && textLayout.isLeft()) {
            iconParams.leftMargin = (badgeWidth / 2);
            iconParams.topMargin = (badgeHeight / 2);
        }

        // Bottom right
        else if (textLayout.isBottom() && textLayout.isRight()) {
            iconParams.leftMargin = 0;
            iconParams.topMargin = 0;
        }

        // Bottom left
        else if (textLayout.isBottom() && textLayout.isLeft()) {
            iconParams.leftMargin = (badgeWidth / 2);
            iconParams.topMargin = 0;
        }

        // Left
        else if (textLayout.isLeft()) {
            // The icon moves right by the full badge width, so the badge sits beside it and does
            // not overlap.
            iconParams.leftMargin = badgeWidth;
            iconParams.topMargin = 0;
        }

        // Center
        else if (textLayout.isCenter()) {

            if (imageWidth < badgeWidth) {
                iconParams.leftMargin = (badgeWidth - imageWidth) / 2;
                // The vertical offset reuses widths, which fits the circle case where the badge
                // width equals its height.
                iconParams.topMargin = (badgeWidth - imageWidth) / 2;
            }
        }

        // Badge drawn partly inside the icon
        if (shapeInsideRatio != 0.0) {
            // Example: an inside ratio of 0.25 and a badge width of 60 give a left margin of
            // (int)(60 * 0.75) = 45, replacing the margin set above.
            iconParams.leftMargin = (int) (badgeWidth * (1 - shapeInsideRatio));

            if (badgeHeight >= imageHeight) {
                iconParams.topMargin = (badgeHeight - imageHeight) / 2;
            }
        }

        // With top or bottom alignment the icon stays at the top, and layoutBadge aligns the badge
        // against the icon's height.
        if (textLayout.isAlignTop() || textLayout.isAlignBottom()) {
            iconParams.topMargin = 0;
        }

        this.iconView.setImageBitmap(iconBitmap);
    }

    /**
     * @return The resource id of news icon depending on the badge shape
     */
    private int getBackgroundImageNewsIcon() {

        int defaultResId = AppResources.DrawableRes.sym_brand_notification_off;

        // Only the circle shape switches to the on icon when unread news exist; the arrow shape
        // keeps the off icon.
        if (this.badgeShape == BadgeShape.CIRCLE) {

            int num = AdNewsDatabase.getInstance().countUnreadNews();
            if (num == 0) {
                defaultResId = AppResources.DrawableRes.sym_brand_notification_off;

            } else {
                defaultResId = AppResources.DrawableRes.sym_brand_notification_on;
            }

        }

        return defaultResId;
    }

    private Drawable getBackgroundDrawableNewsIcon() {

        Drawable defaultDrawable = ThemeResources.getDrawable("sym_brand_notification_off.png");

        // Same rule as the resource-id variant, using theme drawables instead. For circles this
        // also queries the database on each call.
        if (this.badgeShape == BadgeShape.CIRCLE) {
            int num = AdNewsDatabase.getInstance().countUnreadNews();
            if (num == 0) {
                defaultDrawable = ThemeResources.getDrawable("sym_brand_notification_off.png");

            } else {
                defaultDrawable = ThemeResources.getDrawable("sym_brand_notification_on.png");
            }

        }

        return defaultDrawable;
    }

    private void addIconView() {
        this.addView(iconView, iconParams);
    }

    /**
     * Create the circle badge.
     *
     * @return Badge in the form of bitmap.
     */
    private Bitmap createCircleBitmap() {
        // Square bitmap whose side is the badge width; its fill radius comes from
        // computeBadgeSize.
        Bitmap bitmap = Bitmap.createBitmap(badgeWidth, badgeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        centerX = badgeWidth / 2;
        centerY = centerX;
        canvas.drawCircle(centerX, centerY, circleRadius, paint);

        // Draw circle with stroke
        String stroke = getResources().getString(AppResources.StringIds.view_news_indicator_circle_style_stroke);

        if (stroke.equalsIgnoreCase("true")) {
            // The stroke is drawn over the fill at the same radius, so half of it lies outside the
            // radius. The padding added in computeBadgeSize leaves room: with width 60, radius 29
            // and stroke 2, the ring reaches 30, the bitmap's edge.
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth((Float) ThemeResources.getValue("view_news_indicator_stroke_width"));
            paint.setColor(ThemeResources.getColor("brand_notification_circle_stroke_color"));
            canvas.drawCircle(centerX, centerY, circleRadius - 0.0f, paint);
        }

        return bitmap;
    }

    /**
     * Create the arrow badge.
     *
     * @return Badge in the form of bitmap.
     */
    private Bitmap createArrowBitmap() {

        arrowWidth = (int) (imageWidth * arrowWidthRatio);
        arrowHeight = (int) (imageHeight * arrowHeightRatio);
        // Both inside measures scale with the image width, while the overall height scales with
        // the image height.
        int arrowHeightInside = (int) (imageWidth * arrowTriangleInsideHeightRatio);
        int arrowWidthInside = (int) (imageWidth * arrowRectInsideWidthRatio);
        Bitmap bitmap = Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(arrowColor);
        Path path = new Path();

        // draw a rectangle with a tip pointing right
        path.moveTo(0, 0);
        // The path traces a rectangle arrowWidthInside wide, then a tip arrowHeightInside long
        // whose flat end covers the middle cut-ratio share of the height. Example: height 40 and
        // cut 0.56 span y 8.8 to 31.2.
        path.lineTo(arrowWidthInside, 0);
        path.lineTo(arrowWidthInside + arrowHeightInside, (arrowHeight * (1 - arrowTriangleCutRatio)) / 2.0f);
        path.lineTo(arrowWidthInside + arrowHeightInside, (arrowHeight * (1 + arrowTriangleCutRatio)) / 2.0f);
        path.lineTo(arrowWidthInside, arrowHeight);
        path.lineTo(0, arrowHeight);
        path.close();
        canvas.drawPath(path, paint);

        return bitmap;
    }

    /**
     * Update the badge.
     * Note: This has to be called from main thread
     */
    private void updateBadge() {
        // Relies on computeBadgeSize having run in layoutIcon, which init always calls before this
        // method.
        layoutBadge();
        badgeShape = getBackgroundTextViewType();

        switch (badgeShape) {
            case CIRCLE:
                badgeBitmap = createCircleBitmap();
                break;
            case ARROW:
                badgeBitmap = createArrowBitmap();
                break;
            default:

                break;
        }
        setBadgeBackground(badgeBitmap);
        applyCountText();
        // Added after the icon, so the count view is drawn above it.
        addCountView(badgeParams);

    }

    /**
     * Shapes a badge can take; any text background other than arrow gives CIRCLE.
     */
    public enum BadgeShape {
        CIRCLE, ARROW
    }
}
