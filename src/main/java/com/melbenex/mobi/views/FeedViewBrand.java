/*
 * Brand-styled feed header built on NewsIndicatorBase. It inflates the brand layout into itself,
 * then setupViews applies theme images, heights and margins from ThemeResources and hides the
 * store button. bindView, called at the end of setupViews, decides whether the side decorations
 * show and sets the margins of the title, indicator and operation button. An upgrade click records
 * a go-back analytics event when a tracker exists and then finishes the hosting Activity.
 */
package com.melbenex.mobi.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ListFeedAction;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.KeyboardAnalytics;

public class FeedViewBrand extends NewsIndicatorBase {
    /**
     * Assigned in setupViews, so setBrandOperationVisible works only after setupViews has run;
     * bindView uses its own local lookup instead.
     */
    ImageView brandOperationButton;

    public FeedViewBrand(Context context) {
        super(context);
    }

    public FeedViewBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedViewBrand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View inflateContent(LayoutInflater inflater) {
        // Passing this as the root attaches the brand layout to this view, and inflate then
        // returns this view rather than the layout's root.
        return inflater.inflate(LayoutRes.layout_brand_feed, this);
    }

    @Override
    void onUpgradeClick() {
        navigateBack();
    }

    @Override
    void onLayoutReady() {
    }

    @Override
    void bindView(View inflated) {
        ImageView brandLeftElement = (ImageView) inflated.findViewById(IdRes.imgBrandLeftElement);
        ImageView brandRightElement = (ImageView) inflated.findViewById(IdRes.imgBrandRightElement);
        ImageView bannerTitle = (ImageView) inflated.findViewById(IdRes.imgNewsItemBannerTitle);
        ImageView brandOperationButton = (ImageView) inflated.findViewById(IdRes.imgBrandOperation);

        // The theme config value is cast to boolean, so it must be a Boolean; both side elements
        // always share one visibility.
        if((boolean)ThemeResources.getConfigValue("config_brand_contains_elements")){
            brandLeftElement.setVisibility(VISIBLE);
            brandRightElement.setVisibility(VISIBLE);
        } else {
            brandLeftElement.setVisibility(GONE);
            brandRightElement.setVisibility(GONE);
        }

        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) bannerTitle.getLayoutParams();
        // Margins come from theme dimensions, truncated to whole pixels by the int cast.
        titleParams.leftMargin = (int) ThemeResources.getDimension("title_news_item_act_banner_margin_left_dimen");
        titleParams.rightMargin = (int) ThemeResources.getDimension("title_news_item_act_banner_margin_right_dimen");
        bannerTitle.setLayoutParams(titleParams);

        ViewGroup.MarginLayoutParams indicatorParams = (ViewGroup.MarginLayoutParams)indicatorContainer.getLayoutParams();
        indicatorParams.rightMargin = (int) ThemeResources.getDimension("sym_brand_view_news_indicator_right_dimen");
        indicatorParams.leftMargin = (int)ThemeResources.getDimension("sym_brand_view_news_indicator_left_dimen");
        indicatorContainer.setLayoutParams(indicatorParams);

        ViewGroup.MarginLayoutParams brandOperationParams = (ViewGroup.MarginLayoutParams)brandOperationButton.getLayoutParams();
        brandOperationParams.leftMargin=(int)ThemeResources.getDimension("sym_brand_action_close_margin_left_dimen");
        brandOperationParams.rightMargin=(int)ThemeResources.getDimension("sym_brand_action_close_margin_right_dimen");

    }

    @Override
    public void setupViews() {
        // The base setup runs first, and the brand-specific images and sizes below are applied on
        // top of it.
        super.setupViews();

        ImageView imgBannerBackground = (ImageView) findViewById(IdRes.imgNewsItemBannerBackground);
        imgBannerBackground.getLayoutParams().height = (int) ThemeResources.getDimension("banner_img_height_dimension");
        imgBannerBackground.setImageDrawable(ThemeResources.getDrawable("bg_news_item_act_banner.png"));
        ImageView bannerTitle = (ImageView) findViewById(IdRes.imgNewsItemBannerTitle);
        bannerTitle.setImageDrawable(ThemeResources.getDrawable("title_news_item_act_banner.png"));

        brandOperationButton = (ImageView) findViewById(IdRes.imgBrandOperation);
        brandOperationButton.setImageDrawable(ThemeResources.getDrawable("sym_brand_action_close.png"));

        ViewGroup.MarginLayoutParams indicatorParams = (ViewGroup.MarginLayoutParams)indicatorContainer.getLayoutParams();
        indicatorParams.rightMargin = (int) ThemeResources.getDimension("sym_brand_view_news_indicator_right_dimen");
        indicatorParams.leftMargin = (int)ThemeResources.getDimension("sym_brand_view_news_indicator_left_dimen");

        // The notification indicator gets the same height as the banner background; both come from
        // banner_img_height_dimension.
        int notificationsHeight = (int) ThemeResources.getDimension("banner_img_height_dimension");
        ViewNewsIndicator brandIndicator =  (ViewNewsIndicator) findViewById(IdRes.imgBrandNotifications);
        brandIndicator.getLayoutParams().height = notificationsHeight;
        ImageButton btnStore = (ImageButton) findViewById(IdRes.btn_store);

        btnStore.setVisibility(GONE);

        // bindView receives this view, so its lookups search the whole header.
        bindView(this);
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden button takes up no layout space.
     */
    public void setBrandOperationVisible(boolean state){
        if (state) {
            brandOperationButton.setVisibility(VISIBLE);
        } else {
            brandOperationButton.setVisibility(GONE);
        }
    }

    public void setIndicatorVisible(boolean state) {
        if(state) {
            indicatorContainer.setVisibility(VISIBLE);
        }
        else
        {
            indicatorContainer.setVisibility(GONE);
        }
    }

    /**
     * The event is sent only when the inherited tracker exists, but the Activity is finished
     * either way; context must be an Activity, or the cast throws ClassCastException.
     */
    private void navigateBack() {
        if (tracker != null){
            tracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_GO_BACK, "",
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_GO_BACK));
        }
        ((Activity)context).finish();
    }
}
