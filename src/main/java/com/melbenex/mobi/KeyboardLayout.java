package com.melbenex.mobi;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import com.melrizo.textinput.CoordPair;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard read from a key layout in res/xml, with its rows stretched to a given height, its
 * rows as KeyRows (for the keyboard background) and the swipe threshold its key size gives.
 */
public class KeyboardLayout extends Keyboard {

    /** One row of keys: its top and its height, px. */
    public static class KeyRow {
        public final int y;
        public final int height;

        KeyRow(int y, int height) {
            this.y = y;
            this.height = height;
        }
    }

    public final int rowCount;
    /** A touch that moves farther than this (px, about a key's width) is a swipe. */
    public final float swipeThreshold;

    private final KeyRow[] keyRows;
    private final int totalHeight;

    /**
     * @param rowsHeight height of all the rows together, px; 0 keeps the layout's own key height
     */
    public KeyboardLayout(Context context, int xmlLayoutResId, int rowsHeight) {
        super(context, xmlLayoutResId);
        List<Key> keys = getKeys();
        int layoutHeight = super.getHeight();
        float scale = rowsHeight > 0 && layoutHeight > 0 ? (float) rowsHeight / layoutHeight : 1f;
        List<KeyRow> rows = new ArrayList<KeyRow>();
        int lastY = -1;
        float widths = 0;
        for (Key key : keys) {
            if (key.y != lastY) {
                lastY = key.y;
                rows.add(new KeyRow(Math.round(key.y * scale), Math.round(key.height * scale)));
            }
            key.y = Math.round(key.y * scale);
            key.height = Math.round(key.height * scale);
            widths += key.width;
        }
        keyRows = rows.toArray(new KeyRow[0]);
        rowCount = keyRows.length;
        totalHeight = Math.round(layoutHeight * scale);
        swipeThreshold = keys.isEmpty() ? 60f : widths / keys.size();
    }

    @Override
    public int getHeight() {
        return totalHeight;
    }

    public int getWidth() {
        return getMinWidth();
    }

    public KeyRow[] getKeyRows() {
        return keyRows;
    }

    /**
     * The centres of the keys 'a' to 'z', in that order, as the text-input engine takes a swipe
     * layout; null when this layout lacks one of them.
     */
    public CoordPair[] getLetterCentres() {
        CoordPair[] centres = new CoordPair[26];
        for (Key key : getKeys()) {
            if (key.codes.length > 0 && key.codes[0] >= 'a' && key.codes[0] <= 'z') {
                centres[key.codes[0] - 'a'] = new CoordPair(key.x + key.width / 2, key.y + key.height / 2);
            }
        }
        for (CoordPair centre : centres) {
            if (centre == null) {
                return null;
            }
        }
        return centres;
    }
}
