/*
 * Shared base for theme upgrade views: init inflates the subclass content, lets it set up its
 * views, then picks one of two click paths. When the theme config allows expiry and the active
 * theme has expired, a full-version banner is shown and its button starts social sign-in.
 * Otherwise the banner is hidden and a tap anywhere on the view calls onUpgradeClick.
 * onLayoutReady runs last.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.ThemeSwitcher;

public abstract class ThemeUpgradeView extends RelativeLayout {

    protected Context context;
    protected EventManager tracker;

    protected ThemeUpgradeView(Context context) {
        super(context);
        tracker = EventManager.getInstance(context);
        // init runs inside the constructor, before subclass field initializers, so the hooks it
        // calls cannot rely on subclass fields. Only this constructor sets the tracker.
        init(context);
    }

    protected ThemeUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected ThemeUpgradeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater none of the hooks run and no click path is set.
        if (inflater == null)
            return;

        inflateContent(inflater);
        // inflateContent must add the layout holding these two ids to this view, or findViewById
        // returns null.
        final RelativeLayout loRelTapToGetFullVersion = (RelativeLayout) findViewById(IdRes.lorelBrandTapToGetFullVersion);
        final Button btnTapToGetFullVersion = (Button) findViewById(IdRes.bBrandTapToGetFullVersion);

        setupViews();

        // The config value must be a Boolean for this cast to succeed.
        if ((Boolean) ThemeResources.getConfig("config_can_home_theme_become_expired") && ThemeSwitcher.isActiveThemeExpired()) {
            loRelTapToGetFullVersion.setVisibility(View.VISIBLE);
            // Removing the view's own listener leaves the banner button as the only action.
            this.setOnClickListener(null);
            btnTapToGetFullVersion.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SystemUtils2.startSocialSignIn();
                }
            });

        } else {
            btnTapToGetFullVersion.setOnClickListener(null);
            loRelTapToGetFullVersion.setVisibility(View.GONE);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onUpgradeClick();
                }

            });
        }

        onLayoutReady();

    }

    public abstract View inflateContent(LayoutInflater inflater);

    public abstract void setupViews();

    abstract void bindView(View view);

    abstract void onUpgradeClick();

    abstract void onLayoutReady();
}
