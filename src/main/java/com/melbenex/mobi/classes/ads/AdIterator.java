/*
 * Lets the feed pull ready native ads one at a time, each paired with its feed slot.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Walks native ads in feed order. After the last ad it returns an empty item (priority -1).
 */
public interface AdIterator {
	PriorityItem<BaseNativeAd> nextHead();
}
