/*
 * Single callback through which the swipe handler reports its progress.
 */
package com.melbenex.mobi.listeners;

import com.melbenex.mobi.gesture.SwipeHandler;

/**
 * Told of every step of a swipe over the keyboard, and of its end.
 */
public interface SwipeListener {
    void onSwipe(SwipeHandler handler);
}
