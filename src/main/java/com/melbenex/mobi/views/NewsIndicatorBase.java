/*
 * Base for views that host a news indicator. setupViews looks up the indicator and its container
 * in this view's inflated layout, and refreshIndicator asks the indicator to rebuild itself.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melbenex.mobi.AppResources;

public abstract class NewsIndicatorBase extends ThemeUpgradeView {

    protected LinearLayout indicatorContainer;
    private ViewNewsIndicator indicator;

    public NewsIndicatorBase(Context context) {
        super(context);
    }

    public NewsIndicatorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsIndicatorBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void setupViews() {
        // setupViews must run before refreshIndicator. If it has not run, or the layout lacks this
        // id, indicator is null and refreshIndicator throws.
        indicator = (ViewNewsIndicator) this.findViewById(AppResources.IdRes.imgBrandNotifications);
        indicatorContainer = (LinearLayout) this.findViewById(AppResources.IdRes.lollBrandViewNewsIndicator);
    }

    public void refreshIndicator() {
        indicator.refresh();
    }

}
