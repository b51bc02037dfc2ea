/*
 * Keeps a mutable enabled flag and a mutable muted flag, both false on creation.
 */
package com.melbenex.mobi.settings;

import java.io.Serializable;

/**
 * Holds an enabled flag and a muted flag.
 */
public class FlagPair implements Serializable{

	private boolean enabled = false;
	private boolean muted = false;
	
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	
	/**
	 * Copies both flags from other into this pair, so existing references to it see the new
	 * values.
	 */
	public void copyFrom(FlagPair other){
		this.enabled = other.enabled;
		this.muted = other.muted;
	}
}
