/*
 * Tests the ad pipeline end to end and in parts. Ad 501 must appear at its configured row in the
 * feed with the ad layout. A click on it must reach the recorded updateAdsStatistics requests once
 * the get-ads receiver runs again. BaseAd scoring must honour the time window, SDK bounds,
 * Wi-Fi-only and click interval, and the statistics handler must clear pending events only on a
 * valid status. Tests share AdNewsDatabase and the recording server reached through AppHost, so
 * counts are read relative to earlier records and ids are made unique per run.
 */
package com.melbenex.mobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActListFeed;
import com.melbenex.mobi.classes.ads.AdParser;
import com.melbenex.mobi.classes.ads.AdPosition;
import com.melbenex.mobi.classes.ads.BaseAd;
import com.melbenex.mobi.classes.ads.EventType;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.receivers.GetAdsReceiver;
import com.melbenex.mobi.utils.network.requests.adstatistics.AdStatistic;
import com.melbenex.mobi.utils.network.requests.adstatistics.UpdateStatisticsAdStatusesHandler;
import com.melbenex.mobi.utils.network.requests.adstatistics.UpdateStatisticsAdStatusesParameters;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ads of the backend's getAds answer as the feed shows them, and their statistics. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdFeedTest {

    /** The feed (":feed") after its first fetch of news and ads from the backend stand-in. */
    private static ListView openFeed() throws Exception {
        // The host for ActListFeed's process starts first; settle() lets the first fetch finish so
        // the adapter holds news and ads before the list is returned.
        AppHost.start(ActListFeed.class.getName());
        ActListFeed feed = Robolectric.buildActivity(ActListFeed.class).setup().get();
        StartApp.settle();
        return feed.findViewById(R.id.lvwNewsItems);
    }

    /** The row of the backend's ad 501 (stubs/server/data/ads.json) in the feed list, -1 when not shown. */
    private static int rowOfAd(ListView list) {
        // Scans every adapter row, news and ads alike; only BaseAd items are compared, and the
        // first with id 501 wins.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BaseAd && "501".equals(((BaseAd) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anAdFromGetAdsShowsInTheFeedListAtItsPosition() throws Exception {
        ListView list = openFeed();
        int at = rowOfAd(list);
        // The expected 3 is an adapter position, so news rows before the ad count toward it.
        assertEquals("ads.json gives ad 501 position 3", 3, at);
        // With no recycled view, getView inflates a fresh row; a row holds both an ad part and a
        // news part, and an ad row hides the news one.
        View row = list.getAdapter().getView(at, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lorelAdItemMain).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lorelNewsItemMain).getVisibility());
    }

    @Test
    public void aClickIsSentInTheAdStatisticsAndMarkedSentOnAValidAnswer() throws Exception {
        ListView list = openFeed();
        View row = list.getAdapter().getView(rowOfAd(list), null, list);
        // Taken before the click in milliseconds, so the click's timestamp can be checked as not
        // older than this.
        long before = System.currentTimeMillis();
        row.findViewById(R.id.imgAdItem).performClick();
        // Counts the uploads already recorded, for example during openFeed, so the new one is
        // found at index sent.
        int sent = AppHost.server().recorded("updateAdsStatistics").size();

        // The get-ads alarm fires: ads are fetched again and the pending statistics go with them.
        new GetAdsReceiver().onReceive(KiboApplication.getInstance(), new Intent());
        // Lets the refetch and its statistics upload finish before the recorder is read.
        StartApp.settle();

        List<JSONObject> statistics = AppHost.server().recorded("updateAdsStatistics");
        assertEquals(sent + 1, statistics.size());
        JSONArray ads = statistics.get(sent).getJSONArray("ads");
        boolean clickSent = false;
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // An entry matches only with id 501, the CLICK ordinal as ad_action, and a last
            // timestamp at or after before; only the last timestamp is compared, so older entries
            // in the array do not matter.
            clickSent |= ad.getString("ad_id").equals("501") && ad.getInt("ad_action") == EventType.CLICK.ordinal()
                    && ad.getJSONArray("timestamps").getLong(ad.getJSONArray("timestamps").length() - 1) >= before;
        }
        assertTrue(ads.toString(), clickSent);
        assertTrue("the valid answer marks the events sent", AdNewsDatabase.getInstance().getPendingEvents().isEmpty());
        // The refreshed feed leaves the clicked ad out for its click_interval (an hour).
        assertEquals(-1, rowOfAd(list));
    }

    /**
     * Builds a native image ad at position 1 through AdParser. start and end are seconds, like now
     * below. conditions and appearances are JSON texts parsed here, so a malformed one throws
     * JSONException.
     */
    private static BaseAd ad(String id, long start, long end, String conditions, String appearances) throws Exception {
        return AdParser.parse(new JSONObject().put("id", id).put("category", "native").put("type_name", "image")
                .put("start_time", start).put("end_time", end).put("params", new JSONObject().put("position", 1))
                .put("conditions", new JSONObject(conditions)).put("appearances", new JSONObject(appearances))
                .put("click_URL", "http://x/").put("image_URL", "http://x/a.png"));
    }

    /** An ad shows (score 0) only while active, with its conditions met, and not soon after a click. */
    @Test
    public void anAdShowsOnlyWhileActiveWithItsConditionsMetAndNotSoonAfterItsClick() throws Exception {
        Context app = AppHost.start(ActListFeed.class.getName());
        // Seconds since the epoch, the unit of start_time and end_time; click events below are
        // saved in milliseconds, hence the * 1000L there.
        long now = System.currentTimeMillis() / 1000L;
        // A per-run prefix keeps these ids apart from events that earlier tests saved in the same
        // database.
        String id = "r" + now;
        // Ad a runs from a minute ago to a minute ahead with no conditions, so it scores 0; b has
        // not started yet and c has already ended, so both give -1.
        assertEquals(0, ad(id + "a", now - 60, now + 60, "{}", "{}").getScore());
        assertEquals(-1, ad(id + "b", now + 60, now + 120, "{}", "{}").getScore());
        assertEquals(-1, ad(id + "c", now - 120, now - 60, "{}", "{}").getScore());
        // d needs an SDK one above the running one and e allows at most one below; f still passes
        // with max_sdk equal to the running SDK.
        assertEquals(-1, ad(id + "d", now - 60, now + 60, "{\"min_sdk\":" + (Build.VERSION.SDK_INT + 1) + "}", "{}").getScore());
        assertEquals(-1, ad(id + "e", now - 60, now + 60, "{\"max_sdk\":" + (Build.VERSION.SDK_INT - 1) + "}", "{}").getScore());
        assertEquals(0, ad(id + "f", now - 60, now + 60, "{\"min_sdk\":16,\"max_sdk\":" + Build.VERSION.SDK_INT + "}", "{}").getScore());

        BaseAd wifiOnly = ad(id + "g", now - 60, now + 60, "{\"wifi_only\":true}", "{}");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The score is worked out at call time: the same object gives -1 on a mobile network and 0
        // once the active network is Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(-1, wifiOnly.getScore());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, wifiOnly.getScore());

        // Clicks 600 s and 7200 s ago against a 3600 s click_interval: only the click inside the
        // interval hides its ad.
        AdNewsDatabase.getInstance().saveAdEvent(id + "h", EventType.CLICK, (now - 600) * 1000L);
        AdNewsDatabase.getInstance().saveAdEvent(id + "i", EventType.CLICK, (now - 7200) * 1000L);
        assertEquals("clicked 10 min ago", -1, ad(id + "h", now - 60, now + 60, "{}", "{\"click_interval\":3600}").getScore());
        assertEquals("clicked 2 h ago", 0, ad(id + "i", now - 60, now + 60, "{}", "{\"click_interval\":3600}").getScore());

        // A banner shows at the position its params name.
        BaseAd top = AdParser.parse(new JSONObject(ad(id + "j", now - 60, now + 60, "{}", "{}").toJsonString())
                .put("category", "banner").put("type_name", "google").put("params", new JSONObject().put("position_name", "top")));
        assertEquals(0, top.calculateScore(AdPosition.TOP));
        assertEquals(-1, top.calculateScore(AdPosition.BOTTOM));
    }

    /** Events batch per ad and kind; only a "valid" answer (in any case) marks them sent. */
    @Test
    public void onlyAValidAnswerMarksTheEventsSentAndEachAdAndKindIsOneBatch() throws Exception {
        AppHost.start(ActListFeed.class.getName());
        AdNewsDatabase db = AdNewsDatabase.getInstance();
        // A first valid answer for whatever is pending clears events left by earlier tests, so the
        // counts below start from these four saves.
        UpdateStatisticsAdStatusesHandler handler = new UpdateStatisticsAdStatusesHandler();
        handler.handle(new JSONObject().put("status", "valid"), new UpdateStatisticsAdStatusesParameters(db.getPendingEvents()), "t");
        // Four events group into three batches: s1 CLICK (1000 and 3000 in saved order), s1
        // IMPRESSION and s2 CLICK, with s1's clicks first.
        db.saveAdEvent("s1", EventType.CLICK, 1000L);
        db.saveAdEvent("s1", EventType.IMPRESSION, 2000L);
        db.saveAdEvent("s1", EventType.CLICK, 3000L);
        db.saveAdEvent("s2", EventType.CLICK, 4000L);

        ArrayList<AdStatistic> pending = db.getPendingEvents();
        assertEquals(3, pending.size());
        assertEquals("s1", pending.get(0).getId());
        assertEquals(EventType.CLICK, pending.get(0).getAction());
        assertEquals(List.of(1000L, 3000L), pending.get(0).getTimestamps());

        // "OK" is not a valid status, so nothing is marked; "VALID" then clears everything, which
        // shows the status is compared ignoring case.
        handler.handle(new JSONObject().put("status", "OK"), new UpdateStatisticsAdStatusesParameters(pending), "t");
        assertEquals(3, db.getPendingEvents().size());
        handler.handle(new JSONObject().put("status", "VALID"), new UpdateStatisticsAdStatusesParameters(pending), "t");
        assertTrue(db.getPendingEvents().isEmpty());
    }
}
