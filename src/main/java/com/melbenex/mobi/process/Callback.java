package com.melbenex.mobi.process;

/**
 * Defines a callback that receives a value.
 */
public interface Callback<T> {

    /**
     * Apply the provided value as a callback
     */
    public void accept(T t);

}
