/*
 * Wraps the greenrobot event bus in one lazily created instance: register, unregister and post go
 * straight to its default bus, while send carries a Serializable value in a broadcast Intent. The
 * constructor registers a BusReceiver for that broadcast action, guarded by a sender permission,
 * so nothing is received until getInstance first runs.
 */
package com.melbenex.mobi.bus;

import android.content.Intent;
import android.content.IntentFilter;

import com.melbenex.mobi.core.KiboApplication;

import java.io.Serializable;

public class EventBus {

    private static EventBus instance = null;

    /**
     * Holds only a suffix until the constructor prepends the package name; send relies on that
     * finished value.
     */
    private static String action = ".bus.provider.broadcast";

    /** The signature permission (see the manifest) a sender must hold, so only this app posts. */
    private static final String SENDER_PERMISSION = ".bus.provider.permission";

    private de.greenrobot.event.EventBus bus;
    private BusReceiver receiver;

    protected EventBus() {
        bus = de.greenrobot.event.EventBus.getDefault();
        action = KiboApplication.getInstance().getPackageName() + action;
        IntentFilter intFilt = new IntentFilter(action);
        receiver = new BusReceiver();
        KiboApplication.getInstance().registerReceiver(receiver, intFilt,
                KiboApplication.getInstance().getPackageName() + SENDER_PERMISSION, null);
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    public void send(Serializable value) {
        Intent i = new Intent(action);
        // The extra key is a fixed literal, not derived from the package name.
        i.putExtra("mobi.kibo.bus.provider.value", value);
        KiboApplication.getInstance().sendBroadcast(i);
    }

    public void post(Object value) {
        bus.post(value);
    }
}
