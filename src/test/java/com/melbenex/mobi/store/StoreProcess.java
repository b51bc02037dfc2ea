package com.melbenex.mobi.store;

import android.app.Application;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.host.AppHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The process of a store component for the store's tests. Robolectric runs every test in one JVM,
 * where the app's event bus that an earlier test made stays, its broadcast receiver registered on
 * that test's Application (and dropped with it); a process that Android starts makes its own, so
 * start() lets the new Application make the bus anew, as its first getInstance() does.
 */
final class StoreProcess {

    private StoreProcess() {
    }

    static Application start(String componentClass) throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "action", ".bus.provider.broadcast");
        return AppHost.start(componentClass);
    }
}
