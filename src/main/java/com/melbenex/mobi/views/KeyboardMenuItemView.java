/*
 * Builds one keyboard menu cell. bindItem inflates the item layout into this view, styles its
 * padding, title, margins and icon from theme resources, and wires the image button to
 * handleItemClick. A click is reported to the tracker when one is set. It then either opens the
 * item's URI through the application or starts an activity: the item's own class, or the settings
 * screen with a preference screen to open. The started activity carries an extra naming the
 * keyboard menu as its source. setViewDimens sizes each cell to half of the keyboard height left
 * after the menu's padding.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardMenuAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;

public class KeyboardMenuItemView extends KeyboardMenuItemBase {
    /**
     * Creates the view of a keyboard menu item.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param item    A KeyboardMenuItem object.
     */
    public KeyboardMenuItemView(Context context, KeyboardMenuItem item) {
        super(context);
        this.bindItem(item);
    }

    /**
     * Sets the contents of the item.
     *
     * @param item A KeyboardMenuItem object.
     */
    public void bindItem(final KeyboardMenuItem item) {

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById lookups below search inside this cell; binding a second time would add a
        // second set of children.
        inflater.inflate(AppResources.LayoutRes.keyboard_menu_item, this);

        // Theme dimensions are floats and are truncated to whole pixels, so 7.8 becomes 7.
        int leftPadding = (int) ThemeResources.getDimension("keyboard_menu_item_padding_start");
        int topPadding = (int) ThemeResources.getDimension("keyboard_menu_item_padding_top");
        int rightPadding = (int) ThemeResources.getDimension("keyboard_menu_item_padding_end");
        int bottomPadding = (int) ThemeResources.getDimension("keyboard_menu_item_padding_bottom");

        this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);


        // AbsListView params are used because this view is returned as a list row. Width fills the
        // parent, and height starts as wrap content until setViewDimens overwrites it.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        // setViewDimens must run before setLayoutParams so that the computed height is already in
        // params when they are applied.
        this.setViewDimens(params);


        this.setLayoutParams(params);

        // <Get the resource Ids>
        TextView txtView = (TextView) this
                .findViewById(AppResources.IdRes.txtKeyboardMenuItem);

        // The item stores resource ids, not text, so the title and icon are resolved against this
        // context's resources.
        txtView.setText(this.context.getResources().getString(item.getTitleResId()));
        // The theme dimension is in pixels, while setTextSize(float) takes sp, so it is converted
        // first to render at the themed pixel size.
        txtView.setTextSize(SystemUtils2
                .pixelsToSp(ThemeResources.getDimension("keyboard_menu_item_text_dimen"),
                        this.context));

        txtView.setTextColor(ThemeResources.getColor("keyboard_menu_item_text_color"));

        // This cast requires the text view's parent in the inflated layout to be a LinearLayout;
        // any other parent type throws ClassCastException.
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) txtView.getLayoutParams();
        lparams.topMargin = (int) ThemeResources.getDimension("keyboard_menu_item_text_margin_top_dimen");
        lparams.bottomMargin = (int) ThemeResources.getDimension("keyboard_menu_item_text_margin_bottom_dimen");

        txtView.setLayoutParams(lparams);

        // The icon is the top compound drawable, so it is drawn above the title.
        txtView.setCompoundDrawablesWithIntrinsicBounds(null, this.context.getResources()
                .getDrawable(item.getIconResId()), null, null);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(item);
            }
        };

        ImageButton menuItemButton = (ImageButton) this
                .findViewById(AppResources.IdRes.imgKeyboardMenuItem);
        menuItemButton.setOnClickListener(onClickListener);
        // Disabling the button for unavailable items keeps their clicks from reaching
        // handleItemClick.
        menuItemButton.setEnabled(item.isAvailable());
        if (item.isSpecial()) {
            menuItemButton.setImageDrawable(ThemeResources.getDrawable("keyboard_menu_item_special_background_shape_selector.xml"));
        } else {
            menuItemButton.setImageDrawable(ThemeResources.getDrawable("keyboard_menu_item_background_shape_selector.xml"));
        }

        // The overlay is visible exactly when the button is disabled, because both follow
        // isAvailable.
        ImageView comingSoonImageView = (ImageView) this.findViewById(AppResources.IdRes.imgKeyboardMenuItemComingSoon);
        if (item.isAvailable()) {
            comingSoonImageView.setVisibility(View.GONE);
        } else {
            comingSoonImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handle the item click.
     *
     * @param item The KeyboardMenuItem object.
     */
    @Override
    protected void handleItemClick(KeyboardMenuItem item) {

        // With no tracker, no event is sent, but the navigation below still happens.
        if (this.tracker != null) {
            this.tracker.trackEvent(EventCategory.GA_CAT_KEYBOARD_MENU,
                    KeyboardMenuAction.GA_CAT_KEYBOARD_MENU_ITEM_CLICK,
                    KeyboardAnalytics.buildEventJson("Item", context.getString(item.getTitleResId())),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_MENU_ITEM_CLICK));
        }

        // A non-empty URI takes precedence over any activity class or preference screen. getUri
        // must not return null, or isEmpty throws.
        if (!item.getUri().isEmpty()) {
            // The cast requires this context to be the KiboApplication instance; any other context
            // type throws ClassCastException.
            KiboApplication.class.cast(this.context).openUri(item.getUri());
        } else {
            Intent intent;
            if (item.getActivityClass() != null) {
                intent = new Intent(this.context, item.getActivityClass());
            } else {
                intent = new Intent(this.context, LatinIMESettings.class);
                intent.putExtra("prefScreenToOpen", item.getPrefScreenToOpen());
            }

            // The item's activity class may be null here; addOpenedFromExtra then falls back to
            // the settings extra key.
            addOpenedFromExtra(intent, item, item.getActivityClass());
            // NEW_TASK is required when an activity is started from a context that is not itself
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.context.startActivity(intent);
        }
    }

    @Override
    protected void setViewDimens(AbsListView.LayoutParams params) {
        // Example: keyboard height 600, top padding 20 and bottom padding 20 give (600 - 20 - 20)
        // / 2 = 280, so two rows fill the menu. Integer division drops an odd pixel.
        int totalKeyboardHeight = LatinIME.getInstance().getKeyboardHeight(true);
        int paddingTop = (int) (ThemeResources.getDimension("keyboard_menu_padding_top"));
        int paddingBottom = (int) (ThemeResources.getDimension("keyboard_menu_padding_bottom"));

        params.height = (totalKeyboardHeight - paddingTop - paddingBottom) / 2;
    }

    /**
     * The extra key depends on the target. LatinIMESettings gets settingsOpenedFrom, ActStore gets
     * storeOpenFrom, and any other class gets openedFrom. With no activity class, the settings
     * fallback gets settingsOpenedFrom. The value is always fromKeyboardMenu.
     */
    protected void addOpenedFromExtra(Intent intent, KeyboardMenuItem item, Class menuClass) {
        if (item.getActivityClass() != null) {
            if (menuClass == LatinIMESettings.class) {
                intent.putExtra("settingsOpenedFrom", "fromKeyboardMenu");
            } else if (menuClass == ActStore.class) {
                intent.putExtra("storeOpenFrom", "fromKeyboardMenu");
            } else {
                intent.putExtra("openedFrom", "fromKeyboardMenu");
            }
        } else {
            intent.putExtra("settingsOpenedFrom", "fromKeyboardMenu");
        }
    }
}
