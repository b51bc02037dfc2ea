/*
 * Stores the news from a reply and reports whether any of it was new. It first tells the
 * home-screen widgets that their list data changed. It then adds every article under each channel
 * key of the first "news" element to the database, collecting source ids missing from SourceList
 * and requesting those sources afterwards. It always sends a BusEventTextFlag for this process,
 * using the two-argument form with false when no article id other than -1 came back.
 */
package com.melbenex.mobi.utils.network.responses;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.KiboWidgetProvider;
import com.melbenex.mobi.bus.BusEventTextFlag;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.news.CNews;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.request.server.GetUpdatedSourceRequest;
import com.melbenex.mobi.utils.network.requests.GetNewsParameters;
import com.perf.markers.PerformanceMarkers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsHandler implements ResponseHandler<GetNewsParameters> {
    @Override
    public boolean handle(JSONObject aJson, GetNewsParameters aParameters, String aReqTag) {
        KiboApplication application = KiboApplication.getInstance();
        boolean result = false;
        boolean newData = false;

        try {
            JSONArray jsonData = aJson.getJSONArray("news");
            JSONArray jsonChannels;
            JSONArray jsonArticles;

            // Update widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
            int[] appWidgetids = appWidgetManager.getAppWidgetIds(new ComponentName(application, KiboWidgetProvider.class.getName()));
            // Widgets are notified before the reply is parsed, so they refresh even when parsing
            // then fails.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetids, AppResources.IdRes.lvwWidgetNewsItems);

            // Get an array of all channels - probably only one channel
            jsonChannels = jsonData.getJSONObject(0).names();
            // For each channel in channel list
            int jsonChannelsLength = jsonChannels.length();
            ArrayList<Integer> list = new ArrayList<Integer>();

            for (int i = 0; i < jsonChannelsLength; i++) {
                // Get an array of all news by channel
                CNews news;
                long id;
                String channel;

                channel = jsonChannels.get(i).toString();
                jsonArticles = jsonData.getJSONObject(0).getJSONArray(channel);
                // For each article in channel
                for (int j = 0; j < jsonArticles.length(); j++) {
                    news = new CNews(channel, jsonArticles.getJSONObject(j));
                    // Any id other than -1 marks the batch as new; once set, the flag stays true
                    // for the rest of the reply.
                    id = AdNewsDatabase.getInstance().addNews(news);
                    if (!newData) {
                        if (id != -1) {
                            newData = true;
                        }
                    }
                    boolean foundIdInSourceList = false;
                    // SourceList is scanned linearly for each article; an unknown source id is
                    // added once per article, so the same id can appear in the list several times.
                    for (CSource source : SourceList.getInstance()) {
                        if (news.getSourceId() == source.getId()) {
                            foundIdInSourceList = true;
                            break;
                        }
                    }
                    if (!foundIdInSourceList) {
                        list.add(news.getSourceId());
                    }
                }
            }
            // The request carries the unknown ids and the database's last source update time,
            // keyed by the channel id string.
            if(list.size() > 0) {
                HashMap<String, Long> timestampMap = new HashMap<String, Long>();
                long sourceLastUpdateTime = AdNewsDatabase.getInstance().getLastSourceUpdateTime();
                timestampMap.put(application.getString(AppResources.StringRes.id_channel), sourceLastUpdateTime);
                GetUpdatedSourceRequest getUpdatedSourceRequest = new GetUpdatedSourceRequest(timestampMap, list);
                if (!getUpdatedSourceRequest.send()) {

                }
            }
            result = true;
            // The fetch time is stored only when parsing completes, so a failed reply leaves the
            // previous time in place.
            TrayPreferences.INSTANCE.getEditor().putLong("prefs_last_get_news_time", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.logException("GetNewsHandler", e);
        }
        {
            if (newData) {
                LoggerProvider.getLogger().debug(aReqTag, aReqTag + " -> There are new News Items -> mApp.getArrNews().reload()");
                EventBus.getInstance().send(new BusEventTextFlag(SystemUtils.getProcessSuffix(application)));
            } else {
                EventBus.getInstance().send(new BusEventTextFlag(SystemUtils.getProcessSuffix(application), false));
            }
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetNewsHandler");
        return result;
    }
}
