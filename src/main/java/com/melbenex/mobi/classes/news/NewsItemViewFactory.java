/*
 * Builds one themed row view for the news list, using the right-to-left or left-to-right layout to
 * match the app's direction. It looks up the row's child views and applies theme colors and
 * drawables to the read-more text, the logos, the action buttons and the delete-confirm buttons.
 * It then stores each child on the row under a tag keyed by that child's own id. Code that later
 * fills or toggles the row reads those children back with getTag(id), as NewsListAdapter does for
 * the data and delete panels.
 */
package com.melbenex.mobi.classes.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * 
 * Single ListView item - representation of CNews
 * 
 */

public class NewsItemViewFactory {

	/**
	 * Returns a new row on every call; it takes no existing view to reuse, so any recycling is up
	 * to the caller.
	 */
	public static View createView() {
		// Prepare the list item layout

		Drawable noBackgroundDrawable = ThemeResources
				.getDrawable("btn_confirm_delete_news_item_no_shape.xml");
		// The delete-confirm drawables are fetched first and may be null; they are applied only
		// inside the null checks further down.
		Drawable yesBackgroundDrawable = ThemeResources
				.getDrawable("btn_confirm_delete_news_item_yes_shape.xml");

		// With a null root, the inflated row is not attached to a parent, and its root layout
		// parameters are not generated from one.
		LayoutInflater inflater = (LayoutInflater) KiboApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView;

		// Both layouts must provide the same ids, because the lookups below do not depend on which
		// one was inflated.
		if (SystemUtils2.isAppRtl(KiboApplication.getInstance())) {
			convertView = inflater.inflate(LayoutRes.lo_news_item_rtl,
					null);			
		} else {
			convertView = inflater.inflate(LayoutRes.lo_news_item,
					null);
		}

		// Lores identifiers - begin
		RelativeLayout	lorelNewsItemMain 		= (RelativeLayout)convertView.findViewById(IdRes.lorelNewsItemMain);
		// Ad containers are only looked up and tagged here; nothing in this method themes or fills
		// them.
		RelativeLayout	lorelAdItemMain			= (RelativeLayout)convertView.findViewById(IdRes.lorelAdItemMain);
		LinearLayout  	loOutbrainAd	 		= (LinearLayout)convertView.findViewById(IdRes.lo_ad_outbrain);
		LinearLayout  	loFacebookAd	 		= (LinearLayout)convertView.findViewById(IdRes.lo_ad_facebook);
		LinearLayout    lo_news_item_ads   		= (LinearLayout)convertView.findViewById(IdRes.lo_news_item_ads);
		// Lores identifiers - end

		// Text identifiers - begin
		TextView 		txtAdOutbrainDataTitle 	= (TextView)convertView.findViewById(IdRes.txtAdOutbrainDataTitle);
		TextView 		txtAdOutbrainSource 	= (TextView)convertView.findViewById(IdRes.txtAdOutbrainSource);
		TextView 		txtAdOutbrainRecommendedBy = (TextView)convertView.findViewById(IdRes.txtAdOutbrainRecommendedBy);
        TextView 		txtNewsItemDataTitleAndDescription = (TextView)convertView.findViewById(IdRes.txtNewsItemDataTitleAndDescription);
        TextView 		txtNewsItemReleaseDate 	= (TextView)convertView.findViewById(IdRes.txtNewsItemReleaseDate);            
        TextView 		txtNewsItemReadMore 	= (TextView)convertView.findViewById(IdRes.txtNewsItemReadMore);
        // The read-more text, both logos and the three action buttons are used without a null
        // check, so both layouts must contain them or this method throws NullPointerException.
        txtNewsItemReadMore.setTextColor(ThemeResources.getColor("news_item_read_more_text_color"));

		// Text identifiers - end

		// Image identifiers - begin
		ImageView		imgAdItem 				= (ImageView)convertView.findViewById(IdRes.imgAdItem);
		ImageView 		imgOutbrainAdLogo	 	= (ImageView)convertView.findViewById(IdRes.imgOutbrainAdLogo);
		ImageView 		imgOutbrainAdLogoSource	= (ImageView)convertView.findViewById(IdRes.imgOutbrainAdLogoSource);
        ImageView 		imgNewsItemLogo 		= (ImageView) convertView .findViewById(IdRes.imgNewsItemLogo);
        // Theme drawables replace the logo images, overriding whatever the layout set.
        imgNewsItemLogo.setImageDrawable(ThemeResources.getDrawable("logo_news_item_item.png"));
        ImageView 		imgNewsItemLogoSource 	= (ImageView) convertView .findViewById(IdRes.imgNewsItemLogoSource);
        imgNewsItemLogoSource.setImageDrawable(ThemeResources.getDrawable("icon_news_item_source_type_home.png"));
		// Image identifiers - end

		// Button identifiers - begin
		ImageButton		ibtnNewsItemArchive		= (ImageButton) convertView .findViewById(IdRes.ibtnNewsItemArchive);
        // Each action button receives a theme background shape through CompatUtils and a theme
        // icon, so both the frame and the glyph follow the active theme.
        CompatUtils.setViewBackground(ibtnNewsItemArchive, ThemeResources.getDrawable("btn_news_item_action_archive_background_shape.xml"));
        ibtnNewsItemArchive.setImageDrawable(ThemeResources.getDrawable("icon_news_feed_item_archive_on.png"));
		
		ImageButton		ibtnNewsItemRemove		= (ImageButton) convertView.findViewById(IdRes.ibtnNewsItemRemove);
        CompatUtils.setViewBackground(ibtnNewsItemRemove, ThemeResources.getDrawable("btn_news_item_action_remove_background_shape.xml"));       
        ibtnNewsItemRemove.setImageDrawable(ThemeResources.getDrawable("icon_news_feed_item_remove.png"));
	
		ImageButton		ibtnNewsItemShare		= (ImageButton) convertView .findViewById(IdRes.ibtnNewsItemShare);
        CompatUtils.setViewBackground(ibtnNewsItemShare, ThemeResources.getDrawable("btn_news_item_action_share_background_shape.xml"));
        ibtnNewsItemShare.setImageDrawable(ThemeResources.getDrawable("icon_news_feed_item_share.png"));
		// Button identifiers - end	

		// Layout identifiers - begin
		LinearLayout lolinNewsItemActions = (LinearLayout) convertView.findViewById(IdRes.lolinNewsItemActions);
		LinearLayout lolinNewsItemData = (LinearLayout) convertView.findViewById(IdRes.lolinNewsItemData);
		LinearLayout lolinNewsItemDelete = (LinearLayout) convertView.findViewById(IdRes.lolinNewsItemDelete);
		// Layout identifiers - end	

		Button btnNewsItemDeleteNo = (Button) convertView .findViewById(IdRes.btnNewsItemDeleteNo);
        // The delete-confirm buttons are styled only when both the view and its theme drawable
        // exist; otherwise they keep the layout's own look, including text color.
        if (btnNewsItemDeleteNo != null && noBackgroundDrawable != null) {
			CompatUtils.setViewBackground(btnNewsItemDeleteNo, noBackgroundDrawable);
	        btnNewsItemDeleteNo.setTextColor(ThemeResources.getColor("btn_news_item_confirm_delete_no_text_color"));
		}
		
		Button btnNewsItemDeleteYes = (Button) convertView .findViewById(IdRes.btnNewsItemDeleteYes);
		if (btnNewsItemDeleteYes != null && yesBackgroundDrawable != null) {
			CompatUtils.setViewBackground(btnNewsItemDeleteYes, yesBackgroundDrawable);
			btnNewsItemDeleteYes.setTextColor(ThemeResources.getColor("btn_news_item_confirm_delete_yes_text_color"));
		}

		// View.setTag(int, Object) rejects keys that are not application resource ids, so every
		// IdRes key used here must be one. Keying each child by its own id lets callers fetch it
		// with getTag(id) instead of searching the tree again.
		convertView.setTag(IdRes.lorelNewsItemMain, lorelNewsItemMain); 
		convertView.setTag(IdRes.lorelAdItemMain, lorelAdItemMain);
		convertView.setTag(IdRes.lo_ad_outbrain, loOutbrainAd);
		convertView.setTag(IdRes.lo_ad_facebook, loFacebookAd);
		convertView.setTag(IdRes.lo_news_item_ads, lo_news_item_ads);
		convertView.setTag(IdRes.imgAdItem, imgAdItem);
		convertView.setTag(IdRes.imgOutbrainAdLogo, imgOutbrainAdLogo);
		convertView.setTag(IdRes.imgOutbrainAdLogoSource, imgOutbrainAdLogoSource);
		convertView.setTag(IdRes.txtAdOutbrainDataTitle, txtAdOutbrainDataTitle);
		convertView.setTag(IdRes.txtAdOutbrainSource, txtAdOutbrainSource);
		convertView.setTag(IdRes.txtAdOutbrainRecommendedBy, txtAdOutbrainRecommendedBy);
		convertView.setTag(IdRes.txtNewsItemDataTitleAndDescription, txtNewsItemDataTitleAndDescription);
		convertView.setTag(IdRes.txtNewsItemReleaseDate, txtNewsItemReleaseDate);
		convertView.setTag(IdRes.txtNewsItemReadMore, txtNewsItemReadMore);
		convertView.setTag(IdRes.imgNewsItemLogo, imgNewsItemLogo);
		convertView.setTag(IdRes.imgNewsItemLogoSource, imgNewsItemLogoSource);
		convertView.setTag(IdRes.ibtnNewsItemArchive, ibtnNewsItemArchive);
		convertView.setTag(IdRes.ibtnNewsItemRemove, ibtnNewsItemRemove);
		convertView.setTag(IdRes.ibtnNewsItemShare, ibtnNewsItemShare);
		convertView.setTag(IdRes.lolinNewsItemActions, lolinNewsItemActions);
		convertView.setTag(IdRes.lolinNewsItemData, lolinNewsItemData);
		convertView.setTag(IdRes.lolinNewsItemDelete, lolinNewsItemDelete);
		convertView.setTag(IdRes.btnNewsItemDeleteNo, btnNewsItemDeleteNo);
		convertView.setTag(IdRes.btnNewsItemDeleteYes, btnNewsItemDeleteYes);
		// Unlike the other tags, this one holds a plain string naming the row kind rather than a
		// child view.
		convertView.setTag(IdRes.idFeedItemType, "feed_item");

        // The caller owns the returned row and must attach it to a parent, such as a list, itself.
        return convertView;
	}
}
