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

    /** Called when a newer container arrives; without a network none does. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.containerAvailableListener = listener;
    }

    /** Asks for a newer container; none can be fetched without a network, so the listener hears nothing. */
    public void refresh() {
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
