package com.melbenex.mobi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A helper class for calculating accumulated distance by accumulating every
 * pair of deltas until a pair of deltas move in opposite direction (which
 * resets the reference point to the last value)
 */
public class DistanceTracker {

	/**
	 * All three fields are cleared together by reset; hasValue tells a real 0 from no value.
	 */
	private int referenceValue = 0;
	private int lastValue = 0;
	private boolean hasValue = false;
	
	public void reset() {
		this.lastValue = 0;
		this.referenceValue = 0;
		hasValue = false;
	}
	
	public void start(int aValue) {
		reset();
		updateValue(aValue);
	}	
	
	/**
	 * E.g. 0, 5, 10, 7: the reference stays 0 up to 10. Then 10·(-3) < 0 moves the reference to
	 * 10, and the distance is 3. A zero step never resets.
	 */
	public void updateValue(int aValue) {
		if (!hasValue) {
			this.lastValue = aValue;
			this.referenceValue = aValue;
			hasValue = true;
		} else if (this.referenceValue == this.lastValue) {
			this.lastValue = aValue;
		} else {
			int deltaBefore = (this.lastValue - this.referenceValue);
			int currentDelta = (aValue - lastValue);
			int dotProduct = deltaBefore * currentDelta;
			if (dotProduct < 0) {
				// we've got a change: last delta and current delta point in
				// opposite directions
				this.referenceValue = this.lastValue;
			}
			this.lastValue = aValue;
		}
	}

	public int getAccumulatedDistance() {
		return Math.abs(lastValue - referenceValue);
	}
	
	/**
	 * Returns the distance in millimeters
	 * @param context application or activity context
	 * @return the accumulated distance in millimeters
	 */
	public double getDistanceMm(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels over xdpi give inches, times 25.4 gives mm. E.g. 320 px at 320 dpi is 25.4 mm.
		return getAccumulatedDistance() / dm.xdpi * 25.4f;
	}	
	
	
}
