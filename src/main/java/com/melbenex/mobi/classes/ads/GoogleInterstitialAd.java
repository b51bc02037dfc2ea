/*
 * Loads a Google interstitial and shows it as soon as it arrives. Everything starts from
 * setActivity: it stores the Activity, creates a fresh InterstitialAd on the application context,
 * picks the test or real unit id by the debuggable flag, and calls load only when that id is
 * non-empty. The preload, onLoaded, onShown2 and onClosed hooks are empty, so the listener set in
 * load does all the work.
 */
package com.melbenex.mobi.classes.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONObject;

public class GoogleInterstitialAd extends FullscreenAd {
    /**
     * Replaced on every setActivity call; load dereferences it, so load cannot be called before
     * setActivity.
     */
    private InterstitialAd interstitialAd;

    public GoogleInterstitialAd( JSONObject aJson ) {
        super( aJson );
    }

    @Override
    public void preload() {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void setActivity( Activity activity ) {
        super.setActivity( activity );

        interstitialAd = new InterstitialAd( KiboApplication.getInstance() );
        String unitId;

        boolean isInDebug = ( 0 != ( activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );

        if ( isInDebug ) {
            unitId = activity.getResources().getString( AppResources.StringIds.google_interstitial_ad_unit_id_test );
        } else {
            unitId = activity.getResources().getString( AppResources.StringIds.google_interstitial_ad_unit_id );
        }

        if ( !unitId.equals( "" ) ) {
            interstitialAd.setAdUnitId( unitId );
            load();
        }
    }

    @Override
    public void load() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Only debuggable builds register this device as a test device; unlike the banner, the
        // emulator is not added.
        if ( 0 != ( KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
            adRequestBuilder.addTestDevice( DeviceUtils.getTestDeviceId( KiboApplication.getInstance() ) );
        }

        AdRequest adRequest = adRequestBuilder.build();

        interstitialAd.loadAd( adRequest );

        interstitialAd.setAdListener( new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad( int errorCode ) {
                LogUtils.logDebug( "Google interstitial Ad : onAdFailedToLoad: errorCode: " + errorCode );
                super.onAdFailedToLoad( errorCode );
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the interstitial is recorded as a click through trackClick.
                trackClick();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is marked loaded and displayed in the same callback, so callers get no
                // point at which to decide when it appears.
                setLoaded( true );
                interstitialAd.show();
            }
        } );
    }

    @Override
    public void onShown2() {
    }

    @Override
    public void onClosed() {
    }
}
