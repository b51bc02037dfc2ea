package com.melbenex.mobi;

import android.graphics.Rect;

/**
 * A hit rectangle on the keyboard's brand strip. The views read the same Rect as {@code rect} and
 * as {@code bounds}.
 */
public class Frame {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final Rect rect;
    public final Rect bounds;

    public Frame(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.rect = new Rect(x, y, x + w, y + h);
        this.bounds = rect;
    }
}
