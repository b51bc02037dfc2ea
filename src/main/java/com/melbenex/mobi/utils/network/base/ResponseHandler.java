package com.melbenex.mobi.utils.network.base;

import org.json.JSONObject;

/**
 * Reads a response whose status was "valid" or "OK". JsonBaseRequest runs it on the app executor;
 * false counts as a failure, so a request that retries goes through onOffline().
 */
public interface ResponseHandler<ParamsType> {
    boolean handle(JSONObject json, ParamsType params, String requestName);
}
