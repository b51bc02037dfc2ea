/*
 * Extends Glide's GifDrawable to count completed passes through the frames. Once the count given
 * to setLoopCount is reached, it calls the end listener a single time. setLoopCount resets the
 * counter, and with the default LOOP_FOREVER, or any count that is not positive, the listener is
 * never called.
 */
package com.melbenex.mobi.activities.themes;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A GifDrawable that plays a set number of loops and then tells its listener once.
 */
public class ThemedDrawable extends GifDrawable {

    public interface ThemeCallback {
        void onAnimationEnd();
    }

    private int loops = GifDrawable.LOOP_FOREVER;
    private int loopsDone = 0;
    private ThemeCallback animationEndListener;

    public ThemedDrawable(GifDrawable other, Bitmap firstFrame, Transformation<Bitmap> frameTransformation) {
        super(other, firstFrame, frameTransformation);
    }

    @Override
    public void setLoopCount(int loopCount) {
        super.setLoopCount(loopCount);
        loops = loopCount;
        loopsDone = 0;
    }

    public void setAnimationEndListener(ThemeCallback listener) {
        animationEndListener = listener;
    }

    @Override
    public void onFrameReady(int frameIndex) {
        super.onFrameReady(frameIndex);
        // A pass counts when its last frame is ready, so with a loop count of 2 the listener runs
        // as the second pass's final frame arrives.
        if (frameIndex == getFrameCount() - 1) {
            loopsDone++;
            // GifDrawable stops itself after the last loop; the listener hears of it once.
            if (loops > 0 && loopsDone >= loops && animationEndListener != null) {
                ThemeCallback listener = animationEndListener;
                // The listener is cleared before the call, so later frames cannot call it again,
                // and a listener set inside the callback is kept.
                animationEndListener = null;
                listener.onAnimationEnd();
            }
        }
    }
}
