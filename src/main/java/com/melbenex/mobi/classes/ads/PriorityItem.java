/*
 * Pairs a feed item with the slot it takes in the feed, so a caller can walk items in slot order.
 * The priority can be changed to move an item to another slot. getIndex and getPriority always
 * return the same number.
 */
package com.melbenex.mobi.classes.ads;

import com.melbenex.mobi.classes.news.FeedItemViewFactory;

/**
 * A feed item with its priority, which is its slot index in the feed. The empty item (no-arg
 * constructor) has priority -1 and marks the end of an iteration.
 */
public class PriorityItem<T extends FeedItemViewFactory> {

	private final T ad;
	private int priority;

	public PriorityItem() {
		this(null, -1);
	}

	public PriorityItem(T aAd, int aPriority) {
		ad = aAd;
		priority = aPriority;
	}

	public T getAd() {
		return ad;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int aPriority) {
		priority = aPriority;
	}

	/** The slot of this item in the feed list. */
	public int getIndex() {
		return priority;
	}
}
