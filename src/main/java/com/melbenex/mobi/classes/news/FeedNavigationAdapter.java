/*
 * Parses a JSON feed-navigation config into FeedNavigationItem objects and serves them to an
 * Android list or grid as an adapter. The constructor reads shared styling from "commonValues" and
 * builds one item for each entry of "feedNavigationItems" through FeedNavigationItemFactory. It
 * styles each item with "itemSelectedView" and puts it at the slot named by its "position" value.
 * The slot array is then packed into the list that getCount, getItem and getView read, so every
 * adapter position holds a built item. The no-argument constructor takes its JSON from the current
 * FeedNavigationConfig value.
 */
package com.melbenex.mobi.classes.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedNavigationAdapter extends BaseAdapter {

	/**
	 * Slots indexed by each item's "position" value; gaps stay null until the items list is filled
	 * from them.
	 */
	private FeedNavigationItem[] navItems;
	/**
	 * Backs every adapter method and stays empty when parsing fails, because it is filled only
	 * after the whole loop completes.
	 */
	private List<FeedNavigationItem> items = new ArrayList<FeedNavigationItem>();
	private EventManager tracker;

	/**
	 * Needs feedNavigationItems, itemSelectedView, and commonValues with size, iconColoredByTheme,
	 * iconColor and background. A missing key or wrong type throws JSONException, which is logged
	 * below and leaves the adapter with zero items.
	 */
	public FeedNavigationAdapter(String aJson) {
		tracker = EventManager.getInstance(KiboApplication.getInstance());

		try {
			JSONObject json = new JSONObject(aJson);
			JSONObject jsonFeedNavigationItems = json
					.getJSONObject("feedNavigationItems");
			JSONObject jsonCommonValues = json.getJSONObject("commonValues");
			JSONObject jsonItemSelectedView = json
					.getJSONObject("itemSelectedView");

			String commonValueSizeString = jsonCommonValues.getString("size");

			boolean isIconColoredByTheme = jsonCommonValues
					.getBoolean("iconColoredByTheme");

			String commonValueIconColorDefineForSelectedString = jsonCommonValues
					.getJSONObject("iconColor").getString("selected");
			String commonValueIconColorDefineUnforSelectedString = jsonCommonValues
					.getJSONObject("iconColor").getString("unselected");

			JSONObject commonValueBackgroundColorDefineForSelected = jsonCommonValues
					.getJSONObject("background").getJSONObject("selected");
			JSONObject commonValueBackgroundColorDefineForUnSelected = jsonCommonValues
					.getJSONObject("background").getJSONObject("unselected");

			String keyFeedNavigationItems;
			JSONObject jsonFeedNavigationCurrentItem;

			FeedNavigationItem item;

			Iterator<String> iterator = jsonFeedNavigationItems.keys();
			// Sized by the number of keys, so positions must run from 0 to count minus 1. Example:
			// three keys need positions 0, 1 and 2. An item whose position is outside that range is
			// logged and skipped.
			navItems = new FeedNavigationItem[jsonFeedNavigationItems.length()];

			while (iterator.hasNext()) {
				keyFeedNavigationItems = iterator.next();
				jsonFeedNavigationCurrentItem = jsonFeedNavigationItems
						.getJSONObject(keyFeedNavigationItems);

				item = FeedNavigationItemFactory.createItem(
						jsonFeedNavigationCurrentItem,
						commonValueSizeString,
						isIconColoredByTheme,
						commonValueIconColorDefineForSelectedString,
						commonValueIconColorDefineUnforSelectedString,
						commonValueBackgroundColorDefineForSelected,
						commonValueBackgroundColorDefineForUnSelected);

				if (item != null) {
					int itemPosition = jsonFeedNavigationCurrentItem
							.getInt("position");
					// When two entries have the same position they share one slot, and the one
					// iterated later replaces the earlier.
					if (itemPosition >= 0 && itemPosition < navItems.length) {
						navItems[itemPosition] = item;

						item.applyStyle(jsonItemSelectedView);
					} else {
						LogUtils.logDebug("FeedNavigationItem position out of range in FeedNavigationAdapter, navigationItemName = "
								+ keyFeedNavigationItems
								+ " JSON object = "
								+ jsonFeedNavigationCurrentItem);
					}
				} else {
					LogUtils.logDebug("Could not create FeedNavigationItem in FeedNavigationAdapter, navigationItemName = "
							+ keyFeedNavigationItems
							+ " JSON object = "
							+ jsonFeedNavigationCurrentItem);
				}
			}

			if (navItems.length > 0) {
				// Null slots are left out of the list.
				for (FeedNavigationItem navItem : navItems) {
					if (navItem != null) {
						items.add(navItem);
					}
				}
			}
		} catch (JSONException e) {
			LoggerProvider.getLogger().error("FeedNavigationAdapter",
					"Could not parse aJson: " + aJson);
			LogUtils.logDebug("Could not parse aJson in FeedNavigationAdapter: "
					+ aJson);
		}
	}

	public FeedNavigationAdapter() {
		this(FeedNavigationConfig.getInstance().getConfig());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row gets id 0, so rows cannot be told apart by id.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the view held by the item itself and ignores convertView, so this adapter does
		// not recycle rows.
		return items.get(position).getView();
	}
}
