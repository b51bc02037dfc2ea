/*
 * Supplies the JSON body of a single server request.
 */
package com.melbenex.mobi.utils.network.base;

import org.json.JSONObject;

/**
 * The parameters of one server request. JsonBaseRequest sends toJson() as the POST body; a null
 * body sends nothing (onNullResponse).
 */
public interface RequestParameters {
    JSONObject toJson();
}
