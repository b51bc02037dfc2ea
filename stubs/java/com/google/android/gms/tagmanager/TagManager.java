// Stand-in for Google Tag Manager's TagManager (play-services-tagmanager): no network container can be fetched, so the container from the app's raw resource is served as the published one.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TagManager {

    private static TagManager instance;

    private final Context context;

    private TagManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    /**
     * The holder succeeds with the published container (the app's own, see Container.fromJson)
     * when defaultContainerResourceId names a readable JSON container; otherwise it fails and
     * holds no container.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        // containerId is ignored because nothing is fetched; Tag Manager uses it to request the
        // published container from its servers.
        Container container = null;
        if (defaultContainerResourceId != 0) {
            try {
                container = Container.fromJson(readRaw(defaultContainerResourceId), false);
            } catch (Exception e) {
                container = null;
            }
        }
        return new PendingResult<ContainerHolder>(new ContainerHolder(container));
    }

    private String readRaw(int resourceId) throws IOException {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
