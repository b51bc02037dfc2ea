package com.melbenex.mobi.background;

import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.notify.NotificationHelper;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.AlarmHandler2;
import com.melbenex.mobi.utils.network.NetworkChecker;
import org.robolectric.util.ReflectionHelpers;

/**
 * A process of the app for the tests of ads, alarms, receivers and downloads. Robolectric runs
 * every test in one JVM, where the singletons an earlier test made stay, bound to that test's
 * Application (its broadcast receivers, alarm, connectivity and notification services); a process
 * that Android starts makes its own, so start() makes them anew as their first use does.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    /** The Application in the process the manifest gives the component. */
    public static KiboApplication start(String componentClass) throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "action", ".bus.provider.broadcast");
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        KiboApplication app = (KiboApplication) AppHost.start(componentClass);
        ReflectionHelpers.setStaticField(NetworkChecker.class, "instance", ReflectionHelpers.callConstructor(NetworkChecker.class));
        ReflectionHelpers.setStaticField(AlarmHandler.class, "instance", ReflectionHelpers.callConstructor(AlarmHandler.class));
        ReflectionHelpers.setStaticField(AlarmHandler2.class, "instance", ReflectionHelpers.callConstructor(AlarmHandler2.class));
        return app;
    }
}
