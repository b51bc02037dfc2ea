/*
 * Android Handler that holds its owner only through a weak reference, so queued messages do not
 * keep the owner reachable.
 */
package com.melbenex.mobi.gesture;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Helper class to avoid memory leak with handlers.
 *
 * @param <T> type of the referenced outer instance
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> outerRef;

    /**
     * @throws java.lang.NullPointerException when {@code outerInstance} is {@code null}
     */
    public WeakHandler(T outerInstance) {
        // Binds to the looper of the calling thread.
        this(outerInstance, Looper.myLooper());
    }

    /**
     * @throws java.lang.NullPointerException when {@code outerInstance} is {@code null}
     */
    public WeakHandler(T outerInstance, Looper looper) {
        super(looper);
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        outerRef = new WeakReference<T>(outerInstance);
    }

    /**
     * Returns null once the owner has been garbage collected, so message handling must check the
     * result.
     */
    public T getOuterRef() {
        return outerRef.get();
    }
}
