/*
 * Renders one store menu entry as an icon and title cell sized to a share of the screen width, and
 * opens the entry's activity when tapped. The constructor stores the column count before bind
 * runs, because bind sizes the cell through setViewDimens. bind then inflates the layout into this
 * view, wires the click and picks enabled or disabled colors and title from the item's
 * availability.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources.ColorRes;
import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;

public class StoreMenuItemView extends KeyboardMenuItemBase {
    private int columnCount;

    public StoreMenuItemView(Context context, KeyboardMenuItem item, int columnCount) {
        super(context);
        this.columnCount = columnCount;
        bind(item);
    }

    public void bind(final KeyboardMenuItem item) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below can find them.
        inflater.inflate(LayoutRes.store_menu_item, this);
        Resources resources = context.getResources();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setViewDimens(layoutParams);
        this.setLayoutParams(layoutParams);
        final TextView txtStoreMenuItem = (TextView) findViewById(IdRes.txtStoreMenuItem);
        float textPxSize = ThemeResources.getDimension("store_menu_item_text_dimen");
        // setTextSize(float) takes sp, so the theme's pixel dimension is converted first.
        float textSpSize = SystemUtils2.pixelsToSp(textPxSize, context);
        txtStoreMenuItem.setTextSize(textSpSize);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) txtStoreMenuItem.getLayoutParams();
        txtStoreMenuItem.setLayoutParams(textParams);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                handleItemClick(item);
            }
        });
        // A disabled view does not fire its click listener, so items that are not available never
        // open.
        this.setEnabled(item.isAvailable());
        Drawable iconDrawable = resources.getDrawable(item.getIconResId());
        ImageView iconImageView = (ImageView) findViewById(IdRes.imgStoreMenuItemIcon);
        iconImageView.setImageDrawable(iconDrawable);

        boolean isEnabled = item.isAvailable();
        // Drops any earlier filter before one of the two state filters is applied.
        iconImageView.clearColorFilter();
        String itemTitle = resources.getString(item.getTitleResId());
        if (isEnabled) {
            iconImageView.setColorFilter(resources.getColor(ColorRes.store_menu_item_filter_enabled));
            txtStoreMenuItem.setTextColor(ThemeResources.getColor("store_menu_item_text_color_enabled"));
        } else {
            iconImageView.setColorFilter(resources.getColor(ColorRes.store_menu_item_filter_disabled));
            txtStoreMenuItem.setTextColor(ThemeResources.getColor("store_menu_item_text_color_disabled"));
            // Unavailable items show the coming-soon text appended to their title.
            itemTitle = itemTitle + resources.getString(StringIds.coming_soon);
        }
        txtStoreMenuItem.setText(itemTitle);
    }

    @Override
    protected void handleItemClick(KeyboardMenuItem menuItem) {
        Intent intent = new Intent(context, menuItem.getActivityClass());
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (tracker != null) {
            // The event records the item's title as resolved in the current locale.
            tracker.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_PAGE_ITEM_CLICK, KeyboardAnalytics.buildEventJson("Item", context.getString(menuItem.getTitleResId())), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_ITEM_CLICKED));
        }
        context.startActivity(intent);
    }

    @Override
    protected void setViewDimens(AbsListView.LayoutParams params) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Cell width is the full display width divided by the column count: 1080 px across 3
        // columns gives 360 px. A column count of 0 would throw ArithmeticException; height stays
        // wrap content.
        int width = size.x;
        params.width = width / columnCount;
    }
}
