/*
 * A native ad made of one image whose URL comes from the "image_URL" field of its JSON. parseJson
 * reads the URL and prepares a Glide target; load fetches the bitmap into it, and its arrival
 * marks the ad loaded. bindView reuses or creates a feed row, shows only its ad container, loads
 * the same URL into the image and opens the news item's link on tap. fillJson writes the URL back,
 * so the ad round-trips through its JSON.
 */
package com.melbenex.mobi.classes.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.classes.news.NewsItemViewFactory;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAd extends BaseNativeAd {

    private String imageUrl;
    /**
     * Set false on each parse and true once the bitmap arrives, with the write made under this
     * object's lock.
     */
    private volatile boolean loaded2;
    private SimpleTarget<Bitmap> imageTarget;

    public ImageAd( JSONObject aJson ) {
        super( aJson );
    }

    @Override
    protected void parseJson( JSONObject json ) {
        loaded2 = false;
        super.parseJson( json );

        try {
            // A missing image_URL throws JSONException, which is only logged; imageUrl and
            // imageTarget keep their earlier values, and if imageTarget is still null, load does
            // nothing.
            imageUrl = json.getString( "image_URL" );
            imageTarget = new SimpleTarget<Bitmap>() {


                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    synchronized ( ImageAd.this ) {
                        loaded2 = true;
                    }
                    setLoaded( true );
                }
            };
        } catch ( JSONException e ) {
            LogUtils.logException( "ImageAd", e );
        }
    }

    @Override
    public void show() {
        AdNewsDatabase.getInstance().saveAd( getId(), toJsonString(), getEndTime(), AdType.NATIVE );
    }

    public void loadImage( final ImageView imgAdDataImage ) {
        synchronized ( this ) {
            // Glide loads the URL straight into the view; this path changes neither loaded2 nor
            // the loaded flag.
            Glide.with( KiboApplication.getInstance() ).load( Uri.parse( imageUrl ) ).into( imgAdDataImage );
        }
    }

    @Override
    public void load() {
        // The fetch runs on the main thread (AdCache.reload, the feed); parsing may run on a worker.
        if ( imageTarget != null ) {
            Glide.with( KiboApplication.getInstance() ).load( Uri.parse( imageUrl ) ).asBitmap().into( imageTarget );
        }
    }

    @Override
    public String fillJson( JSONObject aTarget ) {
        try {
            aTarget.put( "image_URL", imageUrl );
        } catch ( JSONException e ) {
            LogUtils.logException( "ImageAd", e );
        }
        // The URL is put into the target before the base class fills in the rest and produces the
        // returned string.
        return super.fillJson( aTarget );
    }

    @Override
    public View bindView(final View convertView, final NewsItem newsItem) {
        View retView;
        // Only views tagged "feed_item" are reused; any other view, such as a Google native row
        // tagged "google", is replaced with a new feed item view.
        if (!"feed_item".equals(convertView.getTag(AppResources.IdRes.idFeedItemType))) {
            retView = NewsItemViewFactory.createView();
        } else {
            retView = convertView;
        }

        // Child layouts are read from tags stored on the row; only the ad container is made
        // visible, and the news, Outbrain, Facebook and ads sections are hidden.
        final RelativeLayout lorelNewsItemMain = (RelativeLayout) retView.getTag(AppResources.IdRes.lorelNewsItemMain);
        final RelativeLayout lorelAdItemMain = (RelativeLayout) retView.getTag(AppResources.IdRes.lorelAdItemMain);
        final LinearLayout lo_ad_outbrain = (LinearLayout) retView.getTag(AppResources.IdRes.lo_ad_outbrain);
        final LinearLayout lo_ad_facebook = (LinearLayout) retView.getTag(AppResources.IdRes.lo_ad_facebook);
        final LinearLayout lo_news_item_ads = (LinearLayout) retView.getTag(AppResources.IdRes.lo_news_item_ads);

        lorelAdItemMain.setVisibility(View.VISIBLE);
        lo_ad_outbrain.setVisibility(View.GONE);
        lo_news_item_ads.setVisibility(View.GONE);
        lorelNewsItemMain.setVisibility(View.GONE);
        lo_ad_facebook.setVisibility(View.GONE);

        final ImageView imgAdItem = (ImageView) retView.getTag(AppResources.IdRes.imgAdItem);
        loadImage(imgAdItem);
        // The ad itself is stored as the image's tag, and a tap opens the news item's link.
        imgAdItem.setTag(this);
        imgAdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                newsItem.onOpenLink(view);
            }
        });

        return retView;
    }

    @Override
    public RemoteViews decorateRemoteViews( RemoteViews views ) {
        return null;
    }
}
