// Stand-in for Google Tag Manager's ContainerHolder (play-services-tagmanager).
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class ContainerHolder {

    private final Container container;
    private final Status status;
    private ContainerAvailableListener containerAvailableListener;

    ContainerHolder(Container container) {
        this.container = container;
        this.status = new Status(container != null);
    }

    public Container getContainer() {
        return container;
    }

    public Status getStatus() {
        return status;
    }

    /** Called when a container arrives from a refresh. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.containerAvailableListener = listener;
    }

    /**
     * Asks for the published container: it is the app's own (see Container.fromJson), so it arrives
     * at once, on the caller's thread.
     */
    public void refresh() {
        if (containerAvailableListener != null && container != null) {
            // The version is always "1"; Tag Manager passes the version of the container it
            // fetched.
            containerAvailableListener.onContainerAvailable(this, "1");
        }
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
