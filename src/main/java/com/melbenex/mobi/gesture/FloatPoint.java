/*
 * Mutable pair of float coordinates, held in public fields with no validation.
 */
package com.melbenex.mobi.gesture;

public class FloatPoint {
    public float pointX;
    public float pointY;

    public FloatPoint(float x, float y) {
        pointX = x;
        pointY = y;
    }
}
