/*
 * Immutable pair of a billing response code and a message, where only code 0 counts as success.
 */
package com.melbenex.mobi.utils.billing;

/**
 * Outcome of a billing operation: a response code of the app store's billing service (0 = OK)
 * and a message.
 */
public class BillingResult {

    /**
     * Codes 0 to 8 name the service's responses, and only RESPONSE_OK makes isSuccess() true.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_SERVICE_UNAVAILABLE = 2;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_DEVELOPER_ERROR = 5;
    public static final int RESPONSE_ERROR = 6;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    /**
     * Every nonzero code is a failure, including a user cancel and an already owned item, so
     * callers who treat those differently must read getResponse().
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Puts the message before the numeric code.
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
