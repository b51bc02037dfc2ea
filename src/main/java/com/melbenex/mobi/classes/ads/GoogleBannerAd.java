/*
 * Builds a Google Mobile Ads banner view and loads it, recording the load outcome in
 * AdNewsDatabase. createView must run first: it creates the AdView that load, the listener and
 * destroy all use. It starts load itself only when the unit id resource is non-empty. Debuggable
 * builds use the test unit id and release builds use the real one. Opening the banner is counted
 * as a click through trackClick.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONObject;

public class GoogleBannerAd extends BannerAd {

    /**
     * Null until createView runs; load and destroy dereference it, so calling either earlier
     * throws a NullPointerException.
     */
    private AdView adView;

    public GoogleBannerAd( JSONObject aJson ) {
        super( aJson );
    }

    @Override
    public void load() {
        // The emulator, and this device in debuggable builds, are registered as test devices, so
        // requests from them receive test ads.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                    .addTestDevice( AdRequest.DEVICE_ID_EMULATOR );
        // FLAG_DEBUGGABLE is set only for debuggable builds, so a release request registers just
        // the emulator as a test device.
        if ( 0 != ( KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
            adRequestBuilder.addTestDevice( DeviceUtils.getTestDeviceId( KiboApplication.getInstance() ) );
        }
        AdRequest adRequest = adRequestBuilder.build();

        adView.setAdListener( new AdListener() {
            @Override
            public void onAdOpened() {
                Log.d( "test_ads", "Google onAdOpened" );
                // AdListener reports a tap through to the ad as onAdOpened, so that callback is
                // what records the click here.
                trackClick();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d( "test_ads", "onAdClosed" );
            }

            @Override
            public void onAdFailedToLoad( int errorCode ) {
                super.onAdFailedToLoad( errorCode );
                Log.d( "test_ads", "onAdFailedToLoad, errorCode: " + errorCode );
                // A failure and a successful load are recorded as this ad's events.
                AdNewsDatabase.getInstance().saveAdEvent( getId(), EventType.LOAD_FAILED, System.currentTimeMillis() );
                LogUtils.logDebug( "Google Banner Ad : onAdFailedToLoad: errorCode: " + errorCode );
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d( "test_ads", "onAdLeftApplication" );
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d( "test_ads", "onAdLoaded" );
                // A successful load is stored as an IMPRESSION event stamped with the current
                // wall-clock time; no separate load event is written.
                AdNewsDatabase.getInstance().saveAdEvent( getId(), EventType.IMPRESSION, System.currentTimeMillis() );
            }

        } );

        adView.loadAd( adRequest );
    }

    @Override
    public View createView( Context aContext ) {
        adView = new AdView( aContext );
        String bannerAdUnitId;

        boolean isInDebug = ( 0 != ( KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );

        if ( isInDebug ) {
            bannerAdUnitId = aContext.getString( AppResources.StringIds.google_banner_ad_unit_id_test );
        } else {
            bannerAdUnitId = aContext.getString( AppResources.StringIds.google_banner_ad_unit_id );
        }

        // With an empty id the AdView gets no unit id or size and is never loaded, but it is still
        // returned, so the caller receives an empty view.
        if ( !bannerAdUnitId.equals( "" ) ) {
            adView.setAdUnitId( bannerAdUnitId );
            adView.setAdSize( AdSize.SMART_BANNER );
            load();
        }
        return adView;
    }

    @Override
    public void destroy() {
        adView.destroy();
    }
}
