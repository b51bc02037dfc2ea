// Stand-in for the StartApp in-app SDK's Ad: an ad request and its error message.
package com.startapp.android.publish;

public abstract class Ad {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
