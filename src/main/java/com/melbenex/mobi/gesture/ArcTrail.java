/*
 * Builds a path joining two circles of possibly different radii along their outer tangents, used
 * to draw one segment of a gesture trail. buildTrail stores the four tangent points in fields and
 * writes two end caps and the band between the tangents into one reused Path. computeBounds then
 * measures that same Path, so a build must come first.
 */
package com.melbenex.mobi.gesture;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ArcTrail {

    public float startX;
    public float startY;
    public float startRadius;

    public float endX;
    public float endY;
    public float endRadius;

    private float startTopX;
    private float startTopY;
    private float startBottomX;
    private float startBottomY;

    private float endTopX;
    private float endTopY;
    private float endBottomX;
    private float endBottomY;

    private float startAngle;
    private float sweepStart;
    private float sweepEnd;

    private final RectF startRect = new RectF();
    private final RectF endRect = new RectF();

    private final Path trailPath = new Path();

    public ArcTrail() {
    }

    public ArcTrail(float startX, float startY, float startRadius,
            float endX, float endY, float endRadius) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.startRadius = startRadius;
        this.endX = endX;
        this.endY = endY;
        this.endRadius = endRadius;
    }

    /**
     * Returns the instance's own trailPath, rewound and refilled, so a caller must be done with
     * the previous result before building again. Returns null when both centres coincide, because
     * the tangent angle is then undefined.
     */
    public Path buildTrail(float startX, float startY, float startRadius,
            float endX, float endY, float endRadius) {
        double distance = Math.hypot(endX - startX, endY - startY);

        int compare = Double.compare(0, distance);

        if (compare == 0) {
            return null;
        }

        float circlesAngle = (float) Math.atan2(endY - startY, endX - startX);

        // If the radii differ by more than the distance, asin returns NaN and every computed point
        // becomes NaN. For example, radii 10 and 20 at distance 100 give about 0.1 radians.
        float hypoAngle = (float) Math.asin((endRadius - startRadius) / distance);

        // With equal radii 10 at (0,0) and (100,0), the tangent angles are minus and plus 90
        // degrees, so startTop is (0,-10), startBottom (0,10), endTop (100,-10) and endBottom
        // (100,10).
        float firstTangent = circlesAngle - ((float) (Math.PI / 2) + hypoAngle);
        float secondTangent = circlesAngle + ((float) (Math.PI / 2) + hypoAngle);

        startTopX = (float) Math.cos(firstTangent) * startRadius + startX;
        startTopY = (float) Math.sin(firstTangent) * startRadius + startY;

        startBottomX = (float) Math.cos(secondTangent) * startRadius + startX;
        startBottomY = (float) Math.sin(secondTangent) * startRadius + startY;

        endTopX = (float) Math.cos(firstTangent) * endRadius + endX;
        endTopY = (float) Math.sin(firstTangent) * endRadius + endY;

        endBottomX = (float) Math.cos(secondTangent) * endRadius + endX;
        endBottomY = (float) Math.sin(secondTangent) * endRadius + endY;

        // Radians to degrees
        startAngle = firstTangent * 57.29578F;

        float hypoSweep = 2.0F * hypoAngle * 57.29578F;

        // Equal radii give sweeps of exactly -180 and +180 degrees, the far half of each circle.
        // Radii 10 and 20 at distance 100 give about -168.5 for the smaller start cap and 191.5
        // for the larger end cap.
        sweepStart = -180.0F + hypoSweep;
        sweepEnd = hypoSweep + 180.0F;

        startRect.set(startX, startY, startX, startY);
        startRect.inset(-startRadius, -startRadius);

        endRect.set(endX, endY, endX, endY);
        endRect.inset(-endRadius, -endRadius);

        trailPath.rewind();

        trailPath.moveTo(startX, startY);

        // This arcTo form does not force a move, so a line joins the centre to the arc's first
        // point and each cap becomes a wedge.
        trailPath.arcTo(startRect, startAngle, sweepStart);

        trailPath.moveTo(endX, endY);

        trailPath.arcTo(endRect, startAngle, sweepEnd);

        trailPath.moveTo(startTopX, startTopY);
        trailPath.lineTo(startX, startY);
        trailPath.lineTo(startBottomX, startBottomY);
        trailPath.lineTo(endBottomX, endBottomY);
        trailPath.lineTo(endX, endY);
        trailPath.lineTo(endTopX, endTopY);
        trailPath.close();
        return trailPath;
    }

    /**
     * Must follow buildTrail, since it measures the last built path. It reuses startRect as
     * scratch, so the start circle's bounds are lost until the next build.
     */
    public void computeBounds(Rect rect) {
        // Compute the bounding box of the trail path
        trailPath.computeBounds(startRect, true);
        // Round the dimensions on the screen
        startRect.roundOut(rect);
    }

}
