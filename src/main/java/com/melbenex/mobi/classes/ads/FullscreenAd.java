/*
 * Base for full-screen ads that keep the Activity they appear in and declare the preload, loaded,
 * shown and closed hooks subclasses supply; showing one stores its id, JSON and end time in
 * AdNewsDatabase as an interstitial.
 */
package com.melbenex.mobi.classes.ads;

import android.app.Activity;

import com.melbenex.mobi.database.AdNewsDatabase;

import org.json.JSONObject;

public abstract class FullscreenAd extends BaseAd {

    private Activity activity;

    public FullscreenAd( JSONObject aJson ) {
        super( aJson );
    }

    public void setActivity( Activity aActivity ) {
        activity = aActivity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void preload();

    public abstract void onLoaded();

    @Override
    public void show() {
        AdNewsDatabase.getInstance().saveAd(getId(), toJsonString(), getEndTime(), AdType.INTERSTITIAL);
    }

    public abstract void onShown2();

    public abstract void onClosed();

}
