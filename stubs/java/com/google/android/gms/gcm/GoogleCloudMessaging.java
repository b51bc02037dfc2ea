// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm): no GCM server can be reached, so registration fails as GCM does without its service.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    /** The error GCM reports when its registration service can't be reached. */
    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        // Always fails, whatever senderIds are given; GCM returns a registration ID when its
        // service answers.
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
