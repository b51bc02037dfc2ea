// Stand-in for the Pushwoosh SDK's fragment.PushEventListener.
package com.pushwoosh.fragment;

public interface PushEventListener {

    void doOnRegistered(String registrationId);

    void doOnRegisteredError(String errorId);

    void doOnUnregistered(String message);

    void doOnUnregisteredError(String errorId);

    void doOnMessageReceive(String message);
}
