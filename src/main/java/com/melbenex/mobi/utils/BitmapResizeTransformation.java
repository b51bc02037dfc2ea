/*
 * Glide bitmap transformation that scales each image to the fixed width given at construction and
 * keeps its aspect ratio, ignoring the outWidth and outHeight Glide passes in. The ImageKey's
 * string form is the transformation id, so Glide keeps separate cached results per key.
 */
package com.melbenex.mobi.utils;

import android.graphics.Bitmap;

import com.melbenex.mobi.core.KiboApplication;

public class BitmapResizeTransformation  extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Output width in pixels for every image, used in place of the requested outWidth.
     */
    private int width;
    ImageKey key;

    public BitmapResizeTransformation(int width, ImageKey key) {
        super(KiboApplication.getInstance());
        this.width = width;
        this.key = key;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {


        Bitmap mBitmap = null;

        // A null source is not scaled and null is returned.
        if (toTransform != null) {

            int mWidth = toTransform.getWidth();
            int mHeight = toTransform.getHeight();

            // k is height over width, so the new height keeps the proportions: a 400x300 source
            // with width 200 gives k 0.75 and newHeight 150, and the int cast drops any fraction.
            float k = (float) mHeight / mWidth;

            int newHeight = (int) (k * width);
            // The source stays as it is: when a new bitmap is returned, Glide itself puts the source
            // back in its pool.
            mBitmap = Bitmap.createScaledBitmap(toTransform, width, newHeight, false);
        }

        return mBitmap;
    }

    @Override
    public String getId() {
        // Two instances with keys that print the same share Glide cache entries.
        return key.toString();
    }
}
