// Stand-in for Facebook Audience Network's AdError.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + errorMessage + "}";
    }
}
