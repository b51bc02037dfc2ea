/*
 * Loads the Google Tag Manager container at startup and serves string values from it.
 * initTagManager picks the test or production container ID and default raw resource by whether the
 * app is debuggable. It then asks TagManager to prefer a non-default container. On success it
 * stores the holder in ContainerStore and registers a listener for later refreshes.
 * getConfigString reads through ContainerStore, so callers get an empty string until a non-default
 * container has loaded successfully.
 */
package com.melbenex.mobi.tagmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.melbenex.mobi.R;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class TagManagerHelper {

    private static ContainerHolder containerHolder;

    public static boolean isTagManagerReady() {
        return ContainerStore.isNonDefaultContainerActive();
    }

    public static String getConfigString(String key) {
        String value = "";
        if (ContainerStore.isNonDefaultContainerActive()) {
            Container container = ContainerStore.getContainerHolder().getContainer();
            if (container != null) {
                value = container.getString(key);
            }
        }
        // Never returns null, whether the key is missing or no container is active.
        return value == null? "": value;
    }

    /**
     * GTM
     * loads the google tag manager container, preferring a non-default one
     */
    public static void initTagManager(Context context) {
        TagManager tagManager = TagManager.getInstance(context);
        boolean isDebugable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        String containerId;
        String containerName;
        if (isDebugable) {
            containerId = context.getString(R.string.gtm_test_container_id);
            containerName = context.getString(R.string.gtm_test_container_name);
        } else {
            containerId = context.getString(R.string.gtm_container_id);
            containerName = context.getString(R.string.gtm_container_name);
        }

        // Finds the raw resource whose file name equals containerName; getIdentifier returns 0
        // when there is none.
        int resourceId = context.getResources().getIdentifier(containerName,
                "raw",
                context.getPackageName());

        // If either the ID or the name is empty, nothing is loaded, ContainerStore stays unset and
        // config reads keep returning empty strings.
        if (!containerId.isEmpty() && !containerName.isEmpty()) {
            // The callback below waits at most 2 seconds; if loading takes longer, it receives a
            // holder whose status is not a success.
            PendingResult<ContainerHolder> pending =
                    tagManager.loadContainerPreferNonDefault(containerId,
                            resourceId);

            // Here we add the container into our handleContainer method based on the response from the specified pending.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                // Still false on the first setContainerHolder call below, so the holder is stored
                // as not ready even when its load failed; it turns true only after a successful
                // status.
                private boolean loaded = false;

                @Override
                public void onResult(ContainerHolder containerHolder) {
                    handleContainer(containerHolder);
                }

                public void handleContainer(ContainerHolder cHolder) {
                    TagManagerHelper.containerHolder = cHolder;
                    ContainerStore.setContainerHolder(TagManagerHelper.containerHolder, loaded);
                    if (!cHolder.getStatus().isSuccess()) {
                        // On failure the holder stays stored as not ready, so
                        // isNonDefaultContainerActive keeps returning false.
                        Log.e("initContainer", "failure loading container");
                    } else {
                        loaded = true;
                        ContainerStore.setContainerHolder(TagManagerHelper.containerHolder, loaded);
                        ContainerStore.onContainerUpdated();

                        //Register a listener that lets you know when a refresh has succeeded or failed.
                        ContainerHolder.ContainerAvailableListener listener = new ContainerHolder.ContainerAvailableListener() {
                            @Override
                            public void onContainerAvailable(ContainerHolder containerHolder, String s) {
                                if (containerHolder.getStatus().isSuccess()) {
                                    TagManagerHelper.containerHolder = containerHolder;
                                    TrayPreferences.INSTANCE
                                            .getEditor()
                                            .putBoolean("gtm_already_received", true);
                                    ContainerStore.onContainerUpdated();
                                    LogUtils.logInfo("New GTM container received, version number " + s);
                                }
                            }
                        };
                        containerHolder.setContainerAvailableListener(listener);
                    }
                }
            }, 2, TimeUnit.SECONDS);
        }
    }
}
