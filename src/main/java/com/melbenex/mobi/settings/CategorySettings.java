/*
 * Holds one FlagPair for each of FEED, INSTALL and KEYBOARD, and hands out the live pair, so
 * callers change flags in place.
 */
package com.melbenex.mobi.settings;

import com.melbenex.mobi.core.ProcessType;

import java.util.HashMap;

public class CategorySettings {

	private HashMap<ProcessType, FlagPair> states = new HashMap<>();
	
	public CategorySettings(){
		synchronized (states) {
			states.put(ProcessType.FEED, new FlagPair());
			states.put(ProcessType.INSTALL, new FlagPair());
			states.put(ProcessType.KEYBOARD, new FlagPair());
		}
	}
	
	public FlagPair getState(ProcessType pt) {
		synchronized (states) {
			// Returns null for any process type other than the three filled in by the constructor.
			return states.get(pt);
		}
	}

	@Override
	public String toString() {
		return ProcessType.FEED  + ": " + states.get(ProcessType.FEED).getEnabled() + "\n" +
				ProcessType.INSTALL + ": " +  states.get(ProcessType.INSTALL).getEnabled() + "\n" +
				ProcessType.KEYBOARD + ": " + states.get(ProcessType.KEYBOARD).getEnabled();
	}
	
}
