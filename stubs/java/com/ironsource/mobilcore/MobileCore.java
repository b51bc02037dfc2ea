// Stand-in for the ironSource mobileCore SDK's MobileCore: the ad unit kinds and triggers its events name.
package com.ironsource.mobilcore;

public final class MobileCore {

    private MobileCore() {
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public enum AD_UNIT_TRIGGER {
    }
}
