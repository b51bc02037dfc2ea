/*
 * Holds the sampling limits a GestureTracker applies: the minimum gap between kept minor points
 * and the capacity of one stroke.
 */
package com.melbenex.mobi.gesture;

/**
 * How a swipe stroke is sampled: which touch points a GestureTracker keeps.
 */
public class StrokeRecognition {

    public static class Params {
        /** The sampling SwipeHandler uses. */
        public static final Params DEFAULT = new Params(8, 500);

        /** A minor point closer than this (px) to the last kept one is dropped. */
        public final int minSamplingDistance;
        /** At most this many points are kept for one stroke. */
        public final int maxPoints;

        /**
         * No checks are made here; with maxPoints 0 a tracker keeps no points at all.
         */
        public Params(int minSamplingDistance, int maxPoints) {
            this.minSamplingDistance = minSamplingDistance;
            this.maxPoints = maxPoints;
        }
    }
}
