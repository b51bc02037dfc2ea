/*
 * Reads a GestureTracker's points and their ages to paint the trail once per frame. Width and
 * alpha both shrink linearly with age, and points older than the fadeout are skipped. The caller
 * keeps redrawing while drawTrails returns true. Segment outlines come from ArcTrail.
 */
package com.melbenex.mobi.gesture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws the trail of a swipe: round-capped segments between the tracker's points, widest at the
 * newest point, fading out as the points age.
 */
public class GestureTrailsPreview {

    private final GestureTracker tracker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArcTrail arcTrail = new ArcTrail();

    public GestureTrailsPreview(GestureTracker tracker) {
        this.tracker = tracker;
        // Dots and segment outlines are filled, not stroked.
        paint.setStyle(Paint.Style.FILL);
    }

    /** True while some of the trail has not faded out yet. */
    public boolean isVisible() {
        int count = tracker.getPointCount();
        // Only the last point added is checked.
        return count > 0 && tracker.getAge(count - 1) < tracker.getParams().trailFadeoutDuration;
    }

    /**
     * Draws what is left of the trail; returns true while some of it is still visible, so the
     * caller draws again.
     */
    public boolean drawTrails(Canvas canvas) {
        GestureTracker.Params params = tracker.getParams();
        int count = tracker.getPointCount();
        int fadeout = params.trailFadeoutDuration;
        boolean visible = false;
        FloatPoint previous = null;
        float previousRadius = 0;
        for (int i = 0; i < count; i++) {
            long age = tracker.getAge(i);
            // Faded points are skipped rather than drawn transparent. previous stays at the last
            // point that was drawn, so each segment joins the nearest visible points.
            if (age >= fadeout) {
                continue;
            }
            // For example, with the DEFAULT params a fadeout of 400 and an age of 100 give
            // fraction 0.75. That yields radius (4 + 20 × 0.75) / 2 = 9.5 px and alpha 200 × 0.75
            // = 150.
            float fraction = 1f - (float) age / fadeout;
            float radius = (params.trailEndWidth + (params.trailStartWidth - params.trailEndWidth) * fraction) / 2f;
            FloatPoint point = new FloatPoint(tracker.getX(i), tracker.getY(i));
            paint.setColor(params.trailColor);
            // setColor resets the alpha to the color's own, so the faded alpha has to be set after
            // it.
            paint.setAlpha((int) (android.graphics.Color.alpha(params.trailColor) * fraction));
            // The first visible point has no predecessor, so it is drawn as a single dot.
            if (previous == null) {
                canvas.drawCircle(point.pointX, point.pointY, radius, paint);
            } else {
                Path path = arcTrail.buildTrail(previous.pointX, previous.pointY, previousRadius,
                        point.pointX, point.pointY, radius);
                // When ArcTrail returns no path, that segment is not drawn, but the point still
                // becomes the start of the next segment.
                if (path != null) {
                    canvas.drawPath(path, paint);
                }
            }
            previous = point;
            previousRadius = radius;
            visible = true;
        }
        return visible;
    }
}
