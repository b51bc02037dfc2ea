/*
 * Builds a strip of feed navigation items from a JSON configuration and turns their selection
 * changes into calls on a FeedBannerListener. loadNavigation reads the stored config and falls
 * back to a default string resource when that yields no items. It then adds one view per item to
 * the inner container and registers this view as each item's listener. Each item reports changes
 * through onItemSelectionChanged, which keeps either one selected item at a time or, with
 * multi-select on, a list of all selected items. A vertical divider shape may also be read from
 * the same config.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melbenex.mobi.AppResources.BooleanResources;
import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.classes.news.FeedNavigationAdapter;
import com.melbenex.mobi.classes.news.FeedNavigationConfig;
import com.melbenex.mobi.classes.news.FeedNavigationItem;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedNavigationCustomView extends LinearLayout implements FeedNavigationListener {

        private static final String TAG_NAVIGATION = "FeedNavigationCustomView";

        private Context context;
        private LinearLayout container;
        private ArrayList<FeedNavigationItem> navigationItems;
        private FeedNavigationItem selectedItem;
        /**
         * When false, selecting an item deselects the previous one; when true, selections build up
         * in selectedItems and nothing is deselected here.
         */
        private boolean multiSelect;
        private ArrayList<FeedNavigationItem> selectedItems;
        private FeedBannerListener listener;
        private String selectedSource;
        private boolean filterNonExistingSources;
        private boolean showExternalLink;

        public FeedNavigationCustomView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public FeedNavigationCustomView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            Log.d(TAG_NAVIGATION, "init");
            this.context = context;
            this.multiSelect = false;
            this.selectedItems = new ArrayList<FeedNavigationItem>();
            // Inflates straight into this LinearLayout, so llFeedNavigationContainer is found as a
            // descendant of this view.
            LayoutInflater.from(this.context).inflate(LayoutRes.lo_li_feed_naviagation, this);
            container = (LinearLayout)findViewById(IdRes.llFeedNavigationContainer);
            filterNonExistingSources = context.getResources().getBoolean(BooleanResources.config_list_feed_activity_should_non_existing_source_types_be_filtered);
            showExternalLink = getResources().getBoolean(BooleanResources.config_should_show_external_link);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // After a configuration change the selected item is put back into its enabled state.
            if (selectedItem != null) {
                selectedItem.setEnabledState(true);
                selectedItem.getFilter();
            }
        }

        public void loadNavigation(){
            String navigationConfig = FeedNavigationConfig.getInstance().getConfig();
            FeedNavigationAdapter adapter = new FeedNavigationAdapter(navigationConfig);
            // An empty item list triggers the fallback, and the default is saved back so that the
            // next load finds a config that yields items.
            if (adapter == null || adapter.getCount() == 0){
                navigationConfig = getResources().getString(StringIds.feed_navigation_default_config);
                FeedNavigationConfig.getInstance().saveConfig(navigationConfig);
                adapter = new FeedNavigationAdapter(navigationConfig);
            }

            navigationItems = new ArrayList<FeedNavigationItem>();
            for (int i = 0; i < adapter.getCount(); i++){
                FeedNavigationItem navigationItem = (FeedNavigationItem) adapter.getItem(i);
                container.addView(adapter.getView(i, null, null));

                navigationItem.setListener(this);
                navigationItems.add(navigationItem);
            }

            // The divider is set after the items are added; its height comes from
            // getMeasuredHeight, which is 0 until this view has been measured.
            setDivider(navigationConfig);

            // Only the first item already marked selected is set selected again, now that every
            // item has this view as its listener.
            for (int i = 0; i < navigationItems.size(); i++){
                FeedNavigationItem item = navigationItems.get(i);
                if (item.isSelected()){
                    item.setSelected(true);
                    break;
                }
            }
        }

        public void setMultiSelect(boolean aMultiSelect){
            multiSelect = aMultiSelect;
        }

        @Override
        public void onItemSelectionChanged(FeedNavigationItem navigationItem) {
            // Items whose filter equals the download-app source type notify the listener first, in
            // either mode. In single-select mode, selecting such an item notifies it twice: once
            // here and once in selectItem. The listener must be set through
            // setOnFeedNavigationViewClickListener before any item changes selection.
            if (navigationItem.getFilter().equalsIgnoreCase(getResources().getString(StringIds.feed_source_type_download_app))){
                listener.onNavigationItemClicked(navigationItem);
            }

            if (!multiSelect) {
                if (navigationItem.isSelected()){
                    selectItem(navigationItem);
                } else {
                    deselectItem(navigationItem);
                }
            } else {
                // In multi-select mode the list follows each item's reported state, and the
                // listener hears about every change, deselections as well as selections.
                if (navigationItem.isSelected()){
                    selectedItems.add(navigationItem);
                } else {
                    selectedItems.remove(navigationItem);
                }
                listener.onNavigationItemClicked(navigationItem);
            }
        }

        /**
         * Deselects the previous item first, without a callback, then records the new item's
         * filter as selectedSource and sets it disabled; deselectItem re-enables it later.
         */
        private void selectItem(FeedNavigationItem navigationItem){
            if (selectedItem != null) {
                deselectItem(selectedItem);
            }
            selectedItem = navigationItem;
            selectedSource = selectedItem.getFilter();
            selectedItem.setEnabledState(false);
            listener.onNavigationItemClicked(navigationItem);
        }

        private void deselectItem(FeedNavigationItem navigationItem){
            // The listener is detached while setSelected(false) runs, so the change does not call
            // back into onItemSelectionChanged. It is restored afterwards, and the order must stay this
            // way.
            FeedNavigationListener listener = navigationItem.getListener();
            navigationItem.setListener(null);
            navigationItem.setSelected(false);
            navigationItem.setEnabledState(true);
            navigationItem.setListener(listener);
        }

        public void setOnFeedNavigationViewClickListener (FeedBannerListener listener){
            this.listener = listener;
        }

        public ArrayList<FeedNavigationItem> getNavigationItemsList(){
            return navigationItems;
        }

        /**
         * Looks for verticalDivider.shape in the config JSON, turns it into a GradientDrawable and
         * shows it between the container's children. Missing keys leave the divider unchanged, and
         * malformed JSON is logged together with the full config string.
         */
        public void setDivider(String feedNavigationConfig) {
            try {
                JSONObject container = new JSONObject(feedNavigationConfig);
                if (container.has("verticalDivider")){
                    JSONObject dividerObj = container.getJSONObject("verticalDivider");
                    if (dividerObj.has("shape")){
                        JSONObject shape = dividerObj.getJSONObject("shape");
                        GradientDrawable dividerShape = SystemUtils.parseGradientDrawable(shape);
                        dividerShape.setSize(dividerShape.getMinimumWidth(), this.getMeasuredHeight());
                        this.container.setDividerDrawable(dividerShape);
                        this.container.setShowDividers(SHOW_DIVIDER_MIDDLE);
                    }
                }
            } catch (JSONException ex) {
                LogUtils.logException(TAG_NAVIGATION, ex);
                LoggerProvider.getLogger().error(TAG_NAVIGATION, "Could not parse aJsonObj: " + feedNavigationConfig);
                LogUtils.logDebug("Could not parse aJsonObj in FeedNavigationCustomView: " + feedNavigationConfig);
            }
        }
}
