/*
 * Records one pointer's swipe stroke in three parallel fixed-size arrays, sized by
 * StrokeRecognition.Params.maxPoints, plus a count of filled slots. beginStroke resets the count
 * and stores the down time, and addPoint appends samples. endStroke only clears the flag, so the
 * points stay readable for the fading trail after the finger lifts. Reads and writes are
 * synchronized on the tracker, so a reader never sees a point that is only partly written.
 */
package com.melbenex.mobi.gesture;

import android.graphics.Color;
import android.os.SystemClock;

import com.melrizo.textinput.CoordPair;

/**
 * The points of one swipe stroke of one pointer: where it went and when (ms after the down), for
 * the text-input engine and for the trail drawn over the keyboard.
 */
public class GestureTracker {

    /**
     * The trail's look; instances are immutable, and every tracker given DEFAULT shares the same
     * one.
     */
    public static class Params {
        /** The trail SwipeHandler uses. */
        public static final Params DEFAULT = new Params(Color.argb(200, 61, 155, 233), 24f, 4f, 400);

        public final int trailColor;
        /** Trail width at the newest point and at the oldest, px. */
        public final float trailStartWidth;
        public final float trailEndWidth;
        /** A point is drawn for this long (ms) after it was added. */
        public final int trailFadeoutDuration;

        public Params(int trailColor, float trailStartWidth, float trailEndWidth, int trailFadeoutDuration) {
            this.trailColor = trailColor;
            this.trailStartWidth = trailStartWidth;
            this.trailEndWidth = trailEndWidth;
            this.trailFadeoutDuration = trailFadeoutDuration;
        }
    }

    private final int pointerId;
    private final StrokeRecognition.Params recognition;
    private final Params params;

    private final int[] xs;
    private final int[] ys;
    private final int[] times;
    private int count;
    private long downTime;
    private boolean inStroke;

    public GestureTracker(int pointerId, StrokeRecognition.Params recognition, Params params) {
        this.pointerId = pointerId;
        this.recognition = recognition;
        this.params = params;
        // The arrays are allocated once, so maxPoints fixes the capacity of every stroke this
        // tracker records.
        xs = new int[recognition.maxPoints];
        ys = new int[recognition.maxPoints];
        times = new int[recognition.maxPoints];
    }

    /**
     * Starts a new stroke at (x, y); downTime is the uptime of the down event, from which point
     * times are counted.
     */
    public synchronized void beginStroke(int x, int y, long downTime, long sinceFirstDown, long sinceLastTyping) {
        this.downTime = downTime;
        // Resetting the count reuses the arrays; the previous stroke's points are overwritten as
        // new ones arrive.
        count = 0;
        inStroke = true;
        // The down point gets time 0 and is always kept, because count is 0 at this point.
        addPoint(x, y, 0, true);
    }

    /**
     * Adds a point, time in ms after the down. A minor point too near the last one is dropped.
     */
    public synchronized void addPoint(int x, int y, int time, boolean major) {
        // Once the arrays are full, further points are ignored without notice. A long stroke
        // therefore keeps only its first maxPoints samples, which is 500 with the default
        // sampling.
        if (count == xs.length) {
            return;
        }
        // Major points skip the distance check. For example, with a minimum distance of 8 and a
        // last kept point at (100,100), a minor point at (105,104) is about 6.4 px away and is
        // dropped; a major point there would be kept.
        if (count > 0 && !major
                && Math.hypot(x - xs[count - 1], y - ys[count - 1]) < recognition.minSamplingDistance) {
            return;
        }
        xs[count] = x;
        ys[count] = y;
        times[count] = time;
        count++;
    }

    public synchronized void endStroke() {
        // The points are not cleared, so the trail can still draw them until they fade out.
        inStroke = false;
    }

    public synchronized int getPointCount() {
        return count;
    }

    public synchronized boolean isInStroke() {
        return inStroke;
    }

    public int getPointerId() {
        return pointerId;
    }

    public Params getParams() {
        return params;
    }

    /** Age of point i now, in ms. */
    synchronized long getAge(int i) {
        // Ages are measured from the down time plus the point's offset. For example, with downTime
        // 1000, a point time of 200 and a current uptime of 1500, the age is 300 ms.
        return SystemClock.uptimeMillis() - downTime - times[i];
    }

    synchronized int getX(int i) {
        return xs[i];
    }

    synchronized int getY(int i) {
        return ys[i];
    }

    /** The stroke's points, for TextInputAPI.Swipe. */
    public synchronized CoordPair[] getPath() {
        // Builds a fresh array of the kept points; their times are left out.
        CoordPair[] path = new CoordPair[count];
        for (int i = 0; i < count; i++) {
            path[i] = new CoordPair(xs[i], ys[i]);
        }
        return path;
    }
}
