/*
 * Native feed ad filled from a Facebook NativeAd. Besides the base fields, it parses and writes
 * back the title, subtitle, icon and validity period, so a saved ad round-trips through the ad
 * database. load requests a new ad and, on success, takes its texts and icon, renames the type to
 * "facebook", caps the end time and marks itself loaded. bindView then draws it in the Facebook
 * panel of a shared feed item view.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.classes.news.NewsItemViewFactory;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNativeAd extends BaseNativeAd {

	private String title;
	private String subtitle;

	private NativeAd.Image icon;
	private int validityPeriod;
	/**
	 * Assigned after BaseAd's constructor has run parseJson; the text and icon fields have no
	 * initializer, so the parsed values survive.
	 */
	private Context context = KiboApplication.getInstance();

	@Override
	public RemoteViews decorateRemoteViews(RemoteViews aRemoteView) {
		// No RemoteViews form is offered for this ad.
		return null;
	}

	public FacebookNativeAd(JSONObject aObject) {
		super(aObject);
	}

	@Override
	protected void parseJson(JSONObject aObject) {
		super.parseJson(aObject);
		try {  
			// A missing key skips every later one; for example, no "validity_period" leaves the
			// title, subtitle and icon null.
			validityPeriod = aObject.getInt("validity_period");
			title = aObject.getString("title");
			subtitle = aObject.getString("subtitle");
			JSONObject jo1 = aObject.getJSONObject("icon");
			icon = NativeAd.Image.fromJSONObject(jo1);
		} catch (JSONException e) {
			LogUtils.logException("FacebookNativeAd", e);
		}
	}	

	@Override
	public String fillJson(JSONObject aObject) {
		try {  
			aObject.put("validity_period", validityPeriod);
			aObject.put("title", title);
			aObject.put("subtitle", subtitle);
			
			Log.d("FacebookNativeAd", "mIcon = " + icon.toString());
			// The icon is written as an object with url, height and width, which parseJson hands
			// to NativeAd.Image.fromJSONObject.
			JSONObject icon1 = new JSONObject();
			icon1.put("url", icon.getUrl());
			icon1.put("height", icon.getHeight());
			icon1.put("width", icon.getWidth());
			
			aObject.put("icon", icon1);
		} catch (JSONException e) {
			LogUtils.logException("FacebookNativeAd", e);
			Log.d("FacebookNativeAd", e.toString());
		}

		// Own keys are added first; the base keys join the same object, and the base class builds
		// the returned string.
		return super.fillJson(aObject);
	}

	@Override
	public void load() {
		final NativeAd nativeAd = new NativeAd(KiboApplication.getInstance(),
				"YOUR_FACEBOOK_PLACEMENT_ID");
		// set a listener
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for any other ad object.
				if (ad == nativeAd) {
					// set ads fields.
					setTypeName("facebook");

					validityPeriod = 180;

					title = nativeAd.getAdTitle();
					subtitle = nativeAd.getAdSubtitle();
					icon = nativeAd.getAdIcon();

					// validityPeriod is in minutes. With now at 1,000,000 s and end at 1,005,000
					// s, the cap 1,000,000 + 180*60 = 1,010,800 is later, so the end stays
					// 1,005,000.
					setEndTime(Math.min(getEndTime(), System.currentTimeMillis() / 1000L + validityPeriod * 60));
					setLoaded(true);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		// load nativeAd
		nativeAd.loadAd();
	}

	@Override
	protected View bindView(View aView, NewsItem aItem) {
		View view = aView;
		// Only a view tagged "feed_item" is reused; anything else is replaced by a new item view.
		if (!"feed_item".equals(view.getTag(AppResources.IdRes.idFeedItemType))) {
			view = NewsItemViewFactory.createView();
		}    	

		RelativeLayout newsItem = (RelativeLayout) view.getTag(AppResources.IdRes.lorelNewsItemMain);
		RelativeLayout adFacebookItem = (RelativeLayout) view.getTag(AppResources.IdRes.lorelAdItemMain);
		LinearLayout adOutbrainItem = (LinearLayout) view.getTag(AppResources.IdRes.lo_ad_outbrain);
		LinearLayout adFacebook = (LinearLayout) view.getTag(AppResources.IdRes.lo_ad_facebook);

		// The item view carries one panel per ad kind plus the news panel; all but the Facebook
		// panel are hidden.
		adFacebookItem.setVisibility(View.GONE);
		adOutbrainItem.setVisibility(View.GONE);
		newsItem.setVisibility(View.GONE);
		adFacebook.setVisibility(View.VISIBLE);

		if (context.getResources().getBoolean(AppResources.BooleanResources.config_news_item_background_is_image)) {
			CompatUtils.setViewBackground(adFacebook,  ThemeResources.getDrawable("news_item_background_image_img.9.png"));

		} else {
			CompatUtils.setViewBackground(adFacebook,  ThemeResources.getDrawable("new_item_background_shape.xml"));
		}


		ImageView facebookAvatar = (ImageView) view
				.findViewById(AppResources.IdRes.imgFacebookAdIcon);
		TextView facebookTitle = (TextView) view
				.findViewById(AppResources.IdRes.txtFacebookAdTitle);
		TextView facebookSubtitle = (TextView) view
				.findViewById(AppResources.IdRes.txtFacebookAdSubtitle);

		// Downloads the icon asynchronously and sets it into the ImageView
		NativeAd.downloadAndDisplayImage(icon, facebookAvatar);

		facebookTitle.setText(title);
		facebookSubtitle.setText(subtitle);

		adFacebook.setTag(this);    	
		return view;
	}


	@Override
	public void show() {
		// Stored as a native ad, with the current JSON and the possibly shortened end time.
		AdNewsDatabase.getInstance().saveAd(getId(), this.toJsonString(), getEndTime(), AdType.NATIVE);
	}

}
