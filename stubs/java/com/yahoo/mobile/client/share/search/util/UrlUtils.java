// Stand-in for the Yahoo Search SDK's util.UrlUtils.
package com.yahoo.mobile.client.share.search.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** The URL's host, or "" when there is none. */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /** The URL's query parameters; of a repeated name, the first value. */
    public static Map<String, String> getParametersMap(String url) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (url == null) {
            return parameters;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return parameters;
        }
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
