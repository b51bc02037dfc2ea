// Stand-in for the ironSource mobileCore SDK's AdUnitEventListener.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

    void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers);

    enum EVENT_TYPE {
        AD_UNIT_READY
    }
}
