/*
 * Adapts a channel-filtered NewsList of news and ads to an Android list, and handles the actions
 * that rows report back through NewsItem. setChannel rebuilds the whole NewsList and notifies the
 * list. Bus tick and ad-loaded events call it again with the stored channel, so the list stays
 * empty until a non-null channel is first set. Row buttons carry tags for the row view, the CNews
 * and its CSource. The handlers read these tags to change the news status, update NewsCache and
 * AdNewsDatabase, swap the row's data and delete panels, and send analytics events.
 */
package com.melbenex.mobi.classes.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.activities.ActNewsItem;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.NewsItemAction;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.BusEventTick;
import com.melbenex.mobi.classes.ads.AdLoadedEvent;
import com.melbenex.mobi.classes.ads.BaseNativeAd;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.KeyboardAnalytics;

public class NewsListAdapter extends BaseAdapter implements NewsItem {

	private EventManager tracker = null;
	
	private Context context;
	private NewsList newsList = null;
	private String channelFilter = null;

	/**
	 * The news last put into status 6 by toggleRemove, kept so clearSelection can set it back to
	 * status 1; null when none is waiting.
	 */
	private CNews selectedNews = null;

	/**
	 * List adapter constructor
	 *
	 * @param context
	 *            graphical context
	 */

	public NewsListAdapter(Context context) {
		this.context = context;
		// Sorts the shared cache by time before any list is built from it.
		NewsCache.getInstance().sort();
		initTracker();
		EventBus.getInstance().register(this);
	}

	private void initTracker() {
		this.tracker = EventManager.getInstance(this.context);
	}

	/**
	 * Rebuilds from the stored filter; until a channel has been set the filter is null and
	 * setChannel returns at once.
	 */
	public void onEvent(BusEventTick event) {
		setChannel(channelFilter);
	}
	
	public void onEvent(AdLoadedEvent event) {
		setChannel(channelFilter);
	}
	
	/**
	 * Set a channel, i.e a filter for the list
	 * 
	 * @param channel
	 */
	
	public void setChannel(String channel) {
		// A null channel leaves both the current filter and the current list unchanged.
		if (channel == null)
			return;

		channelFilter = channel;
		// Each call builds a fresh NewsList, so the current NewsCache and AdCache content is read
		// again rather than patched into the old list.
		newsList = new NewsList(channel);
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Zero until the first setChannel, which also keeps the list from asking for views while
		// newsList is null.
		return (newsList == null) ? 0 : newsList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		if (newsList == null || newsList.isEmpty())
			return null;

		return newsList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each entry draws itself and receives this adapter as its NewsItem, so its buttons call
		// back into the handlers below.
		return newsList.get(position).createView(convertView, this, parent);
	}

	private void openNewsItem(CNews news) {
		Intent i = new Intent(context, ActNewsItem.class);
		i.putExtra("channelId", news.getChannelId());
		i.putExtra("news", news);
		i.putExtra("source", SourceList.getInstance().findById(news.getSourceId()));
		context.startActivity(i);
	}
	
	/**
	 * Example: status 2 becomes 1 and is marked read; any other status, including 6, becomes 2 and
	 * is marked hidden.
	 */
	private void toggleArchive(View convertView, CNews news, CSource refreshSource) {
		// status 2: archived, status 1: regular
		if (news.getStatus() == 2) {
			news.setStatus(1);
			AdNewsDatabase.getInstance().markNewsRead(news);

			if (tracker != null) {
				tracker.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_TYPE_UNARCHIVED,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_UNARCHIVED));
			}
			
			Toast.makeText(context, context.getResources().getString(StringIds.toast_list_feed_action_unarchived), Toast.LENGTH_SHORT).show();
		}
		else {
			news.setStatus(2);
			AdNewsDatabase.getInstance().markNewsHidden(news);

			if (tracker != null) {
				tracker.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_TYPE_ARCHIVE,
						news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_ARCHIVED));
			}
			
			Toast.makeText(context, context.getResources().getString(StringIds.toast_list_feed_action_archived), Toast.LENGTH_SHORT).show();
		}

		convertView.invalidate();
		notifyDataSetChanged();
	}

	/**
	 * The remove event is tracked on every toggle, both when entering and when leaving the
	 * confirmation state.
	 */
	private void toggleRemove(View convertView, CNews news, CSource refreshSource) {
		if (tracker != null) {
			tracker.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_TYPE_REMOVE,
					news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_TYPE_REMOVE));
		}
		
		// status 6: waiting for remove confirmation, status 1: regular
		if (news.getStatus() == 6) {
			news.setStatus(1);
		}
		else {
			news.setStatus(6);
		}

		// Status 6 shows the delete panel in place of the data panel; both panels come from the
		// tags NewsItemViewFactory put on the row.
		if (news.getStatus() == 6) {
			((View) convertView.getTag(IdRes.lolinNewsItemData)).
					setVisibility(View.GONE);
			((View) convertView.getTag(IdRes.lolinNewsItemDelete)).
					setVisibility(View.VISIBLE);
			
			selectedNews = news;
		}
		else {
			((View) convertView.getTag(IdRes.lolinNewsItemData)).
					setVisibility(View.VISIBLE);
			((View) convertView.getTag(IdRes.lolinNewsItemDelete)).
					setVisibility(View.GONE);
			
			selectedNews = null;
		}
	}
	
	private void confirmDelete(View convertView, CNews news, CSource source) {
		if (tracker != null) {
			tracker.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_DELETE_YES,
					news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_DELETE_YES));
		}
		
		// Removed from the shared cache, the shown list and the database, so the item does not
		// come back on the next rebuild.
		NewsCache.getInstance().remove(news);
		newsList.remove(news);
		AdNewsDatabase.getInstance().deleteNews(news);
		((View) convertView.getTag(IdRes.lolinNewsItemData)).
		setVisibility(View.VISIBLE);
		((View) convertView.getTag(IdRes.lolinNewsItemDelete)).
				setVisibility(View.GONE);
		
		notifyDataSetChanged();
	}

	private void cancelDelete(View convertView, CNews news, CSource source) {
		if (tracker != null) {
			tracker.trackEvent(EventCategory.GA_CAT_NEWS_ITEM, NewsItemAction.GA_ACT_NEWS_ITEM_DELETE_NO,
					news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_DELETE_NO));
		}
		
		// Resets the status to regular and restores the data panel without touching the cache or
		// the database.
		news.setStatus(1);
		((View) convertView.getTag(IdRes.lolinNewsItemData)).
		setVisibility(View.VISIBLE);
		((View) convertView.getTag(IdRes.lolinNewsItemDelete)).
				setVisibility(View.GONE);
	}

	private void shareNews(CNews news, CSource refreshSource) {
		if (tracker != null) {
			tracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, NewsItemAction.GA_ACT_NEWS_ITEM_TYPE_SHARE,
					news.toJson(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_NEWS_ITEM_TYPE_SHARE));
		}
		
		news.share(context);
	}

	private void openLink(View view) {
		// The clicked view's plain tag must hold the BaseNativeAd being shown.
		BaseNativeAd nativeAd = (BaseNativeAd)view.getTag();
		KeyboardAnalytics.buildEventJson(new String[] {
				"TypeName", nativeAd.getTypeName(), "URL", nativeAd.getClickUrl() });
		
		// The click is reported to the ad before the browser intent for its click URL starts.
		nativeAd.trackClick();
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAd.getClickUrl()));
		
		context.startActivity(intent);
	}

	/**
	 * Clear the selection of the selected item
	 * @return true if there was a selected item to clear
	 */
	
	public boolean clearSelection() {
		// Resets the waiting news to status 1 and asks the list to redraw, so a pending delete can
		// be dismissed without touching its row.
		if (selectedNews != null) {
			selectedNews.setStatus(1);
			selectedNews = null;
			notifyDataSetChanged();
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void onOpenLink(View view) {
		openLink(view);
	}
	
	@Override
	public void onOpenNews(View view) {
		openNewsItem((CNews)view.getTag(IdRes.idNewsItem));
	}
	
	@Override
	public void onRemove(View view) {
		// Row buttons carry three tags: the row view, the CNews and its CSource; if one is
		// missing, the handler receives null.
		toggleRemove((View)view.getTag(IdRes.idNewsItemView),
				(CNews)view.getTag(IdRes.idNewsItem), (CSource)view.getTag(IdRes.idSource));
	}

	@Override
	public void onShare(View view) {
		shareNews((CNews)view.getTag(IdRes.idNewsItem), (CSource)view.getTag(IdRes.idSource));
	}
	
	@Override
	public void onArchive(View view) {
		toggleArchive((View)view.getTag(IdRes.idNewsItemView),
				(CNews)view.getTag(IdRes.idNewsItem), (CSource)view.getTag(IdRes.idSource));
	}
	
	@Override
	public void onDeleteNo(View view) {
		cancelDelete((View)view.getTag(IdRes.idNewsItemView),
				(CNews)view.getTag(IdRes.idNewsItem), (CSource)view.getTag(IdRes.idSource));
	}

	@Override
	public void onDeleteYes(View view) {
		confirmDelete((View)view.getTag(IdRes.idNewsItemView),
				(CNews)view.getTag(IdRes.idNewsItem), (CSource)view.getTag(IdRes.idSource));
	}
}
