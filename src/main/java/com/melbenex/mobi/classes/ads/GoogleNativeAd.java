/*
 * Fetches a Google app-install native ad and binds it into a news feed row. load picks the test or
 * real unit id by the debuggable flag. For a non-empty id it builds an AdLoader whose callback
 * keeps the NativeAppInstallAd, copies its icon, body and headline under this object's lock, and
 * marks the ad loaded. bindView later inflates a fresh row, fills it from those copied fields and
 * attaches the native ad, and it hides the row while no ad has arrived. show stores the ad in
 * AdNewsDatabase as NATIVE, and opening the ad counts as a click.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GoogleNativeAd extends BaseNativeAd {

    /**
     * Copied from the loaded ad inside the load callback while that callback holds this object's
     * lock.
     */
    private CharSequence body;
    private CharSequence headline;
    private NativeAd.Image icon;

    /**
     * The application context, used for resources, Glide and the AdLoader.
     */
    private Context context;

    private NativeAppInstallAd nativeAd;

    /**
     * Held weakly so the ad object does not keep the last bound row alive; only bindView assigns
     * it.
     */
    private WeakReference<NativeAppInstallAdView> viewRef;

    public GoogleNativeAd( JSONObject aJson ) {
        super( aJson );
        context = KiboApplication.getInstance();
    }

    @Override
    protected View bindView( View aContent, NewsItem aNewsItem ) {
        LayoutInflater inflater = ( LayoutInflater ) KiboApplication.getInstance().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Each call inflates a new row and does not reuse aContent; the row is tagged "google" to
        // mark its type.
        final NativeAppInstallAdView adView = ( NativeAppInstallAdView ) inflater.inflate( AppResources.LayoutRes.lo_news_item_google_ads, null, false );

        adView.setTag( AppResources.IdRes.idFeedItemType, "google" );

        if ( context.getResources().getBoolean( AppResources.BooleanResources.config_news_item_background_is_image ) ) {
            CompatUtils.setViewBackground( adView, ThemeResources.getDrawable( "news_item_background_image_img.9.png" ) );
        } else {
            CompatUtils.setViewBackground( adView, ThemeResources.getDrawable( "new_item_background_shape.xml" ) );
        }

        final ImageView imgAdsLogo = ( ImageView ) adView.findViewById( AppResources.IdRes.imgAdsLogo );
        synchronized ( this ) {
            // Glide is asked for the icon only when an icon with a non-empty URI exists; otherwise
            // the logo view stays as inflated.
            if ( ( icon != null ) && ( icon.getUri() != null ) && ( !icon.getUri().toString().equals( "" ))) {
                Glide.with( context ).load( icon.getUri() ).asBitmap().into( imgAdsLogo );
            }
        }
        adView.setIconView( imgAdsLogo );

        TextView headlineView = ( TextView ) adView.findViewById( AppResources.IdRes.txtAdsDataTitle );
        headlineView.setText( headline );
        adView.setHeadlineView( headlineView );

        TextView textBlockView = ( TextView ) adView.findViewById( AppResources.IdRes.txtAdsDataSubTitle );
        textBlockView.setText( body );
        adView.setBodyView( textBlockView );

        ImageView imgAdsDataSource = ( ImageView ) adView.findViewById( AppResources.IdRes.imgAdsDataSource );
        // The source image is hidden and the source text shows the fixed label Google instead.
        imgAdsDataSource.setVisibility( View.GONE );

        TextView txtAdsDataSource = ( TextView ) adView.findViewById( AppResources.IdRes.txtAdsDataSource );
        txtAdsDataSource.setVisibility( View.VISIBLE );
        txtAdsDataSource.setText( "Google" );

        Button installButton = ( Button ) adView.findViewById( AppResources.IdRes.btnAdsDataInstall );
        // Taps on the install button are forwarded to the whole ad view, which is registered as
        // the call-to-action view, so both reach the native ad's click handling.
        installButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                adView.performClick();
            }
        } );
        adView.setCallToActionView( adView );

        // Without a loaded ad the row is still returned but GONE, so binding before load completes
        // yields an invisible item.
        if ( (nativeAd != null ) ) {
            adView.setNativeAd( nativeAd );
            adView.setVisibility( View.VISIBLE );
        } else {
            adView.setVisibility( View.GONE );
        }

        synchronized ( this ) {
            viewRef = new WeakReference<>( adView );
        }
        return adView;
    }

    @Override
    public void show() {
        AdNewsDatabase.getInstance().saveAd( getId(), toJsonString(), getEndTime(), AdType.NATIVE );
    }

    @Override
    public RemoteViews decorateRemoteViews( RemoteViews views ) {
        // This ad supplies no RemoteViews decoration and returns null.
        return null;
    }

    @Override
    public void load() {
        boolean isInDebug = ( 0 != ( KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        String unitId;
        // The debuggable flag only selects the unit id here; the request built below adds no test
        // device.
        if ( isInDebug ) {
            unitId = context.getResources().getString( AppResources.StringIds.google_native_ad_unit_id_test );
        }else {
            unitId = context.getResources().getString( AppResources.StringIds.google_native_ad_unit_id );
        }

        if ( !unitId.equals( "" ) ){
            AdLoader adLoader = new AdLoader.Builder( context, unitId )
                    .forAppInstallAd( new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded( final NativeAppInstallAd aNativeAppInstallAd ) {
                            // The ad object is kept for setNativeAd in bindView; its icon, body
                            // and headline are read out before the lock is taken.
                            GoogleNativeAd.this.nativeAd = aNativeAppInstallAd;
                            NativeAd.Image inputIcon = aNativeAppInstallAd.getIcon();
                            CharSequence inputBody = aNativeAppInstallAd.getBody();
                            CharSequence inputHeadline = aNativeAppInstallAd.getHeadline();
                            synchronized ( GoogleNativeAd.this ) {
                                GoogleNativeAd.this.icon = inputIcon;
                                GoogleNativeAd.this.body = inputBody;
                                GoogleNativeAd.this.headline = inputHeadline;

                                // The data is here, so the ad is loaded; the AdLoadedEvent lets the
                                // feed bind it.
                                setLoaded( true );
                            }
                            Log.d( "test_ads20", "mIcon: " + icon + " ,mBody: " + body + " ,mHeadline: " + headline );
                        }
                    })
                    .withAdListener( new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad( int errorCode ) {
                            super.onAdFailedToLoad( errorCode );
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // Opening the native ad is recorded as a click through trackClick.
                            trackClick();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    } ).withNativeAdOptions( new NativeAdOptions.Builder().build() )
                    .build();

            // A plain request is sent, and the AdLoader reports its result to the two listeners
            // registered above.
            adLoader.loadAd( new AdRequest.Builder().build() );
        }
    }
}
