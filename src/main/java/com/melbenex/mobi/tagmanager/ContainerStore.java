/*
 * Process-wide static store for the latest Tag Manager container holder and whether it loaded;
 * TagManagerHelper reads it. setContainerHolder ignores a null holder and keeps the previous
 * state. onContainerUpdated refreshes scheduled tasks and posts BusEventClear only when a loaded,
 * non-default container is active.
 */
package com.melbenex.mobi.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.melbenex.mobi.bus.BusEventClear;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.prefs.TrayPreferenceManager;

public class ContainerStore {

    private static ContainerHolder holder;
    private static boolean containerReady;

    public static ContainerHolder getContainerHolder() {
        return holder;
    }

    public static void setContainerHolder(ContainerHolder holder, boolean containerReady) {
        if (holder != null) {
            ContainerStore.holder = holder;
            ContainerStore.containerReady = containerReady;
        }
    }

    public static boolean isNonDefaultContainerActive() {
        // Short-circuiting keeps holder from being read while containerReady is false;
        // containerReady can only become true together with a non-null holder.
        if (containerReady == true && holder.getContainer().isDefault() == false)
            return true;
        return false;
    }

    public static void onContainerUpdated() {
        if (ContainerStore.isNonDefaultContainerActive()) {
            TrayPreferenceManager.refreshScheduledTasks();
            EventBus.getInstance().post(new BusEventClear());
        }
    }
}
