/*
 * Renders a keyboard background into a bitmap sized to the keyboard and returns it as a drawable.
 * The constructor reads a theme JSON of boolean switches once; createDrawable later reads those
 * switches to choose which layers to paint. Layers are drawn in a fixed order: base image, then
 * row fills, then separator lines on top. Every row fill and line is placed by computeRowY, which
 * uses the height of the first row for every row.
 */
package com.melbenex.mobi.views.keyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melbenex.mobi.KeyboardLayout;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardBackgroundDrawable {

    /**
     * JSON key names read by loadThemeConfig; each one feeds the boolean field of the same meaning
     * below.
     */
    private final String backgroundFromPngKey = "get_background_drawable_from_png";

    private final String drawBackgroundKey = "draw_background_drawable";

    private final String drawLinesKey = "draw_lines";

    private final String drawOddHighlightsKey = "draw_highlights_odd_rows";

    private final String drawEvenHighlightsKey = "draw_highlights_even_rows";

    private final String drawAlphaChangeRowsKey = "draw_alpha_change_rows";

    private final String drawCakeLayersKey = "draw_cake_layers";

    /**
     * Values used when a key is missing or the JSON fails to parse partway through.
     */
    private boolean drawBackground = true;

    private boolean backgroundFromPng = false;

    private boolean drawLines = false;

    private boolean drawOddHighlights = false;

    private boolean drawEvenHighlights = false;

    private boolean drawAlphaChangeRows = false;

    private boolean drawCakeLayers = false;

    private KeyboardLayout keyboard;

    private KeyboardLayout.KeyRow[] keyRows;

    public KeyboardBackgroundDrawable(KeyboardLayout keyboard, KeyboardLayout.KeyRow[] keyRows) {
        this.keyboard = keyboard;
        this.keyRows = keyRows;

        loadThemeConfig();
    }

    /**
     * Uses the built-in JSON below when the theme supplies none. That default turns on the base
     * background, lines and the highlights for index 1, 3, 5. getBoolean throws on a missing or
     * non-boolean key, and the catch stops the parsing there. Fields already read keep their
     * parsed values, and the rest keep their field defaults.
     */
    private void loadThemeConfig() {
        try {
            String json = (String) ThemeResources.getValue("theme_json_draw_background_on_keyboard");
            if (json == null) {
                json = "{\n" +
                        "  \"get_background_drawable_from_png\": false,\n" +
                        "  \"draw_background_drawable\": true,\n" +
                        "  \"draw_lines\": true,\n" +
                        "  \"draw_highlights_odd_rows\": false,\n" +
                        "  \"draw_highlights_even_rows\": true,\n" +
                        "  \"draw_alpha_change_rows\": false,\n" +
                        "  \"draw_cake_layers\": false\n" +
                        "}";
            }
            JSONObject configs = new JSONObject(json);
            drawBackground = configs.getBoolean(drawBackgroundKey);
            backgroundFromPng = configs.getBoolean(backgroundFromPngKey);
            drawLines = configs.getBoolean(drawLinesKey);
            drawOddHighlights = configs.getBoolean(drawOddHighlightsKey);
            drawEvenHighlights = configs.getBoolean(drawEvenHighlightsKey);
            drawAlphaChangeRows = configs.getBoolean(drawAlphaChangeRowsKey);
            drawCakeLayers = configs.getBoolean(drawCakeLayersKey);
        } catch (JSONException e) {
            LogUtils.logException("BackgroundKeyBoardDrawable", e);
        }
    }

    /**
     * Creates the keyboard background drawable. The background itself is
     * drawn either from a picture or from a shape.
     *
     * @return the drawable, or null if the keyboard has no size
     */
    public Drawable createDrawable() {
        Drawable drawable = null;

        // Without both a layout and its rows there is nothing to measure, so no drawable is made.
        if (keyboard == null || keyRows == null) {
            return drawable;
        }

        int width = keyboard.getWidth();
        int height = keyboard.getHeight();

        Resources res = KiboApplication.getInstance().getResources();

        Bitmap bitmap = null;
        // Creating a bitmap with a zero side would fail, so a keyboard with no size yields null.
        if (width != 0 && height != 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Order sets the stacking. The base is painted first so the fills cover it, and lines
            // are painted last so they show above the fills.
            if (drawBackground) {
                drawBackground(width, height, canvas);
            }

            if (drawOddHighlights) {
                drawOddHighlights(canvas);
            }

            if (drawEvenHighlights) {
                drawEvenHighlights(canvas);
            }

            if (drawAlphaChangeRows) {
                drawAlphaChangeRows(canvas);
            }

            if (drawCakeLayers) {
                drawCakeLayers(canvas);
            }

            if (drawLines) {
                drawLines(canvas);
            }

            drawable = new BitmapDrawable(res, bitmap);
        }

        return drawable;
    }

    /**
     * Stretches the chosen theme drawable, either a nine-patch picture or a shape, over the whole
     * bitmap.
     */
    private void drawBackground(int width, int height, Canvas canvas) {
        Drawable backgroundImage;
        if (backgroundFromPng) {
            backgroundImage = ThemeResources.getDrawable("keyboard_background_picture.9.png");
        } else {
            backgroundImage = ThemeResources.getDrawable("keyboard_background_shape.xml");
        }
        backgroundImage.setBounds(0, 0, width, height);
        backgroundImage.draw(canvas);
    }

    /**
     * Draws one horizontal line at the top edge of each row, at the y that computeRowY gives. When
     * the two colours differ, a gradient from x=0 to half the width with MIRROR tiling runs start
     * to end and back to start across the full width. Otherwise the line uses one solid colour.
     */
    private void drawLines(Canvas canvas) {

        int lineColorStart = ThemeResources.getColor("theme_keyboard_line_color_start");
        int lineColorEnd = ThemeResources.getColor("theme_keyboard_line_color_end");

        float strokeWidth = ThemeResources.getDimension("theme_line_stroke_width");

        /***********************
         * draw lines
         * **************************/
        for (int i = 0; i <= keyboard.rowCount - 1; i++) {//row index

            int y = (int) computeRowY(keyRows[0], i);

            Paint borderPaint = new Paint();

            if (lineColorStart != lineColorEnd) {
                Shader shader = new LinearGradient(0, y, keyboard.getWidth() / 2, y, lineColorStart, lineColorEnd, Shader.TileMode.MIRROR);
                borderPaint.setShader(shader);
            } else {
                borderPaint.setColor(lineColorStart);
            }

            borderPaint.setStrokeWidth(strokeWidth);
            canvas.drawLine(0, y, keyboard.getWidth(), y, borderPaint);

        }

    }

    /**
     * draw background color for odd rows //index start from top row (--> bottom row)
     * Depends on the top padding, see computeRowY.
     */
    private void drawOddHighlights(Canvas canvas) {
        int themeColor = ThemeResources.getColor("theme_keyboard_row_odd_color");
        // Fills rows 0, 2, 4 and so on. Each band spans from its own row's y to the next row's y.
        for (int row = 0; row <= keyboard.rowCount - 1; row = row + 2) {
            int top = (int) computeRowY(keyRows[0], row);
            int bottom = (int) computeRowY(keyRows[0], row + 1);
            Paint paint = new Paint();
            paint.setColor(themeColor);
            canvas.drawRect(0, top, keyboard.getWidth(), bottom, paint);
        }
    }

    /**
     * draw background color for even rows // index start from top row (--> bottom row)
     * Depends on the top padding, see computeRowY.
     */
    private void drawEvenHighlights(Canvas canvas) {
        int themeColor = ThemeResources.getColor("theme_keyboard_row_even_color");
        // Fills rows 1, 3, 5 and so on, the bands skipped by drawOddHighlights.
        for (int row = 1; row <= keyboard.rowCount - 1; row = row + 2) {
            int top = (int) computeRowY(keyRows[0], row);
            int bottom = (int) computeRowY(keyRows[0], row + 1);
            Paint paint = new Paint();
            paint.setColor(themeColor);
            canvas.drawRect(0, top, keyboard.getWidth(), bottom, paint);
        }
    }

    /**
     * Fills every row with one colour whose alpha drops by a fixed step per row, going down from
     * the top. For example, a start of 200 and a step of 40 give alphas of 200, 160, 120 for the
     * first three rows.
     */
    private void drawAlphaChangeRows(Canvas canvas) {
        int rowAlpha = (Integer) ThemeResources.getValue("theme_keyboard_alpha_start");
        int alphaChanged = (Integer) ThemeResources.getValue("theme_keyboard_background_alpha_change_each_line");
        int themeColor = ThemeResources.getColor("theme_keyboard_row_highlight_alpha_change_color");

        Paint paint = new Paint();
        paint.setColor(themeColor);

        for (int row = 0; row <= keyboard.rowCount - 1; row++) {
            int top = (int) computeRowY(keyRows[0], row);
            int bottom = (int) computeRowY(keyRows[0], row + 1);

            // The paint is reused, so its alpha is set again before each row.
            paint.setAlpha(rowAlpha);
            canvas.drawRect(0, top, keyboard.getWidth(), bottom, paint);

            rowAlpha = rowAlpha - alphaChanged;
        }

    }

    /**
     * @param rowIndex row index start from top row
     */
    private double computeRowY(KeyboardLayout.KeyRow row, int rowIndex) {

        double oldRowY = 0;

        int cachedKeyboardContainerPaddingTop = (int) ThemeResources.getDimension("keyboard_padding_top");

        if (rowIndex == 0) {//top row
            oldRowY = -(ThemeResources.getDimension("theme_line_stroke_width") / 2.0f);
        } else {//middle or bottom row
            oldRowY = (int) (ThemeResources.getDimension("key_bottom_gap") / 2.0f) + 1 - cachedKeyboardContainerPaddingTop;
        }

        return row.height * rowIndex
                + ThemeResources.getDimension("key_vertical_pad") * rowIndex
                + (int) ThemeResources.getDimension("key_bottom_gap") * rowIndex - oldRowY;

    }

    /**
     * Paints rows from the bottom row upward, so the first of the six theme colours lands on the
     * bottom row and each row above takes the next colour.
     */
    private void drawCakeLayers(Canvas canvas) {

        int[] colors = new int[]{
                ThemeResources.getColor("theme_keyboard_row_cake_color_one"),
                ThemeResources.getColor("theme_keyboard_row_cake_color_two"),
                ThemeResources.getColor("theme_keyboard_row_cake_color_three"),
                ThemeResources.getColor("theme_keyboard_row_cake_color_four"),
                ThemeResources.getColor("theme_keyboard_row_cake_color_five"),
                ThemeResources.getColor("theme_keyboard_row_cake_color_six")};
        int colorIndex = 0;

        for (int row = keyboard.rowCount - 1; row >= 0; row--) {

            int top = (int) computeRowY(keyRows[0], row);
            int bottom = (int) computeRowY(keyRows[0], row + 1);

            Paint paint = new Paint();
            paint.setColor(colors[colorIndex]);
            canvas.drawRect(0, top, keyboard.getWidth(), bottom, paint);

            colorIndex++;
        }
    }

}
