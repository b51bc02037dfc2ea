package com.melrizo.textinput;

/**
 * One point on the keyboard, in keyboard view pixels. Handed to the native side as is: the native
 * code reads the int fields x and y.
 */
public class CoordPair {
	private final int x;
	private final int y;

	public CoordPair(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() { return x; }

	public int getY() { return y; }
}
