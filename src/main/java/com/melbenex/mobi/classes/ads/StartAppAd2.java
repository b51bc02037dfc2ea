/*
 * Native feed ad served by the StartApp SDK. load requests one ad with a 150x150 image; on reply,
 * it copies the first ad's details, reports an impression and marks itself loaded. bindView reuses
 * the shared feed item view, shows its generic ads panel with the image, title and description,
 * and hides the other panels and the source labels. Clicks on the install button or on the whole
 * view go to the SDK and to trackClick. show stores the ad in the database as native.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.classes.news.NewsItemViewFactory;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;

import org.json.JSONObject;

public class StartAppAd2 extends BaseNativeAd {

	private Context context = KiboApplication.getInstance();
	/**
	 * Created once per ad object, after the base constructor has parsed the JSON; each load reuses
	 * it.
	 */
	private StartAppNativeAd nativeAd = new StartAppNativeAd(context);
	private NativeAdDetails details;

	/*
	 * {@link NativeAdDetails} fields.
	 */
	private String appCategory;
	private Bitmap imageBitmap;
	private String description;
	private String installs;
	private String title;
	private float rating;
	private String packageName;
	private String imageUrl;


	/*
	 * Ad properties
	 */
	private Button installButton;
	private TextView sponsoredByText;
	private TextView sourceText;

	/**
	 * Set back to false before each request and to true when a reply arrives; clicks and
	 * impressions are sent only while it is true.
	 */
	private boolean adLoaded = false;

	public StartAppAd2(JSONObject jo) {
		super(jo);
	}

	public void bindNativeAdDetails(NativeAdDetails NativeAdDetails) {
		details = NativeAdDetails;

		// Reports an impression as soon as details arrive; trackImpression reports again on every
		// bindView.
		details.sendImpression(context);

		appCategory = details.getCategory();
		description = details.getDescription();
		imageBitmap = details.getImageBitmap();
		installs = details.getInstalls();
		title = details.getTitle();
		rating = details.getRating();
		packageName = details.getPackacgeName();
		imageUrl = details.getImageUrl();

		LoggerProvider.getLogger().debug(
				"test_ads99",
				"mCategory: " + appCategory + " ,mContent: " + description
						+ " ,mImageBitmap: " + imageBitmap + " ,mInstalls: "
						+ installs + " ,mTitle: " + title + " ,mRating: "
						+ rating + " ,mPackageName" + packageName + ",mImageUrl: "
						+ imageUrl);
	}

	@Override
	public void load() {

		/*
		 * Ad load request.
		 */
		NativeAdPreferences prefs = new NativeAdPreferences()
				.setAdsNumber(1)
				.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);

		AdEventListener adListener = new AdEventListener() {

			/*
			 * Ad load callbacks.
			 */
			@Override
			public void onReceiveAd(Ad ad) {
				// Set before the list is checked, so an empty reply still counts as loaded, and
				// setLoaded(true) then runs with the detail fields left as they were.
				adLoaded = true;
				// Native Ads Returned!
				ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds();
				if (ads.size() > 0) {
					NativeAdDetails NativeAdDetails = ads.get(0);
					bindNativeAdDetails(NativeAdDetails);
				}
				setLoaded(true);
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				// Failure only logs: setLoaded is not called, so the base class starts no further
				// load for this ad.
				LogUtils.logDebug("Startapp native Ad : onFailedToReceiveAd: Error message" + ad.getErrorMessage());
			}

		};
		// Load an ad
		adLoaded = false;
		nativeAd.loadAd(prefs, adListener);


	}

	@Override
	public RemoteViews decorateRemoteViews(RemoteViews aRemoteView) {
		return null;
	}

	@Override
	protected View bindView(View aView, NewsItem aItem) {
		View view = aView;
		// Only a view tagged "google" is replaced; any other recycled view is reused as it is.
		if ("google".equals(view.getTag(AppResources.IdRes.idFeedItemType))) {
			view = NewsItemViewFactory.createView();
		}

		//retrieve views
		LinearLayout adsContainer2 = (LinearLayout) view.findViewById(AppResources.IdRes.lo_news_item_ads);

		RelativeLayout newsItem = (RelativeLayout) view.getTag(AppResources.IdRes.lorelNewsItemMain);
		RelativeLayout adFacebookItem = (RelativeLayout) view.getTag(AppResources.IdRes.lorelAdItemMain);
		LinearLayout adOutbrainItem = (LinearLayout) view.getTag(AppResources.IdRes.lo_ad_outbrain);
		LinearLayout adStartappItem = (LinearLayout) view.getTag(AppResources.IdRes.lo_news_item_ads);

		adFacebookItem.setVisibility(View.GONE);
		adOutbrainItem.setVisibility(View.GONE);
		newsItem.setVisibility(View.GONE);
		adStartappItem.setVisibility(View.VISIBLE);

		if (context.getResources().getBoolean(AppResources.BooleanResources.config_news_item_background_is_image)) {
			CompatUtils.setViewBackground(adStartappItem,  ThemeResources.getDrawable("news_item_background_image_img.9.png"));

		} else {
			CompatUtils.setViewBackground(adStartappItem,  ThemeResources.getDrawable("new_item_background_shape.xml"));
		}


		ImageView adsIcon = (ImageView)view.findViewById(AppResources.IdRes.imgAdsLogo);

		synchronized (this) {
			// With no image URL, the icon view keeps whatever the recycled view showed.
			if ((imageUrl != null) && !imageUrl.equals("")) {
				Glide.with(context)
						.load(Uri.parse(imageUrl))
						.asBitmap()
						.into(adsIcon);
			}
		}

		TextView adTitle = (TextView)view.findViewById(AppResources.IdRes.txtAdsDataTitle);
		TextView adSubTitle = (TextView)view.findViewById(AppResources.IdRes.txtAdsDataSubTitle);
		adTitle.setText(title);
		adSubTitle.setText(description);

		// installButton, sourceText and sponsoredByText keep only the views of the most recent
		// bind.
		installButton = (Button)view.findViewById(AppResources.IdRes.btnAdsDataInstall);
		installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// details is null until a reply with at least one ad arrives; onAdClick also
				// requires adLoaded.
				if (details != null) {
					onAdClick();
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (details != null) {
					onAdClick();
				}
			}
		});




		// The source image and both source labels are hidden for this ad.
		ImageView adsSourceText = (ImageView)view.findViewById(AppResources.IdRes.imgAdsDataSource);
		adsSourceText.setVisibility(View.GONE);
		this.sourceText = (TextView)view.findViewById(AppResources.IdRes.txtAdsDataSource);
		this.sponsoredByText = (TextView)view.findViewById(AppResources.IdRes.txtAdsDataSourceSponsoredBy);

		sponsoredByText.setVisibility(View.GONE);
		sourceText.setVisibility(View.GONE);


		LoggerProvider.getLogger().debug(
				"Startapp",
				"mCategory: " + appCategory + " ,mContent: " + description
						+ " ,mImageBitmap: " + imageBitmap + " ,mInstalls: "
						+ installs + " ,mTitle: " + title + " ,mRating: "
						+ rating + " ,mPackageName" + packageName + ",mImageUrl: "
						+ imageUrl);
		adsContainer2.setVisibility(View.VISIBLE);
		// Sends an impression on each bind, so redrawing the item reports it again.
		trackImpression();
		return view;

	}

	private void onAdClick() {
		if (adLoaded){
			// Reports the click to the SDK, then records it in the ad database and in analytics
			// through trackClick.
			details.sendClick(context);
			trackClick();
		}
	}

	private void trackImpression() {
		if (adLoaded && details != null){
			details.sendImpression(context);
		}
	}

	@Override
	public void show() {
		// Persists the current JSON; the StartApp detail fields are not part of fillJson, so only
		// the base fields are stored.
		AdNewsDatabase.getInstance().saveAd(getId(), this.toJsonString(), getEndTime(), AdType.NATIVE);
	}
}
