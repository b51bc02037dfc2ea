/*
 * Native ad drawn as a feed item. createView supplies a fresh item view when none is recycled,
 * binds the ad once it is loaded, and otherwise returns the view unchanged and starts a single
 * load. A successful load posts AdLoadedEvent on the event bus.
 */
package com.melbenex.mobi.classes.ads;

import android.view.View;
import android.view.ViewGroup;

import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.news.FeedItemViewFactory;
import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.classes.news.NewsItemViewFactory;

import org.json.JSONObject;

public abstract class BaseNativeAd extends BaseAd implements FeedItemViewFactory {

	protected BaseNativeAd() {
	}

	public BaseNativeAd(JSONObject aObject) {
		super(aObject);
	}

	@Override
	protected void parseJson(JSONObject aObject) {
		super.parseJson(aObject);
	}

	@Override
	public View createView(View aView, NewsItem aItem, ViewGroup aGroup) {
		return renderView((aView == null) ? NewsItemViewFactory.createView() : aView, aItem, aGroup);
	}

	protected View renderView(View aView, NewsItem aItem, ViewGroup aGroup) {
		View view;
		if (isLoaded()) {
			view = bindView(aView, aItem);
		} else {
			view = aView;
			ensureLoaded();
		}
		return view;
	}


	protected abstract View bindView(View aView, NewsItem aItem); 

	private volatile boolean _loading;

	public void ensureLoaded() {
		synchronized (this) {
			// _loading is cleared only by setLoaded(true), so repeated renders start at most one
			// load, and no further load starts until one succeeds.
			if (!_loading) {
				_loading = true;
				load();
			}
		}		
	}

	@Override
	protected void setLoaded(boolean aLoaded) {
		super.setLoaded(aLoaded);
		if (aLoaded) {
			synchronized (this) {
				_loading = false;
			}			
			EventBus.getInstance().post(new AdLoadedEvent(this));
		}
	}

	public long getAppearanceCount() {
		return getAppearances().getCount();
	}

	public void setAppearanceCount(long aCount) {
		getAppearances().setCount(aCount);
	}	

	@Override
	public String fillJson(JSONObject aObject) {
		return super.fillJson(aObject);
	}
}
