/*
 * Supplies the list view factory for the app's collection widget: each request for a factory gets
 * a new WidgetFactory built on the application instance, and the request intent is not read.
 */
package com.melbenex.mobi.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.melbenex.mobi.WidgetFactory;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;

public class KiboWidgetServiceForListView extends RemoteViewsService {
	private final String tag = "KiboWidgetServiceForListView";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		LoggerProvider.getLogger().debug(tag, "::onGetViewFactory");
		return new WidgetFactory(KiboApplication.getInstance());
	}
}
