package com.melbenex.mobi.utils.network.base;

import org.json.JSONObject;

/**
 * The same thing as RequestParameters, for the parameter classes that build their body in
 * buildParameters(): toJson() hands that body on.
 */
public interface RequestParameters2 extends RequestParameters {
    JSONObject buildParameters();

    @Override
    default JSONObject toJson() {
        return buildParameters();
    }
}
