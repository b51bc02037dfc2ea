/*
 * An event reporting whether a user was added, together with a message. Both values are fixed at
 * construction, and toString shows them for logging.
 */
package com.melbenex.mobi.bus;

public class BusEventAddUser {

    private boolean mIsUserAdded;
    private String mMessage;

    public BusEventAddUser(boolean isUserAdded, String message) {
        mIsUserAdded = isUserAdded;
        mMessage = message;
    }

    public boolean isUserAdded() {
        return mIsUserAdded;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "BusEventAddUser{" +
                "mIsUserAdded=" + mIsUserAdded +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
