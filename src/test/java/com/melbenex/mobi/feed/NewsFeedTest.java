package com.melbenex.mobi.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.melbenex.mobi.KiboWidgetProvider;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActInstallManager;
import com.melbenex.mobi.activities.ActListFeed;
import com.melbenex.mobi.activities.ActNewsItem;
import com.melbenex.mobi.classes.news.CNews;
import com.melbenex.mobi.classes.news.NewsCache;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.BitmapResizeTransformation;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.ImageKey;
import com.melbenex.mobi.utils.SystemUtils;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Registration, the news feed from the backend, the news item screen and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsFeedTest {

    @Test
    public void acceptingTheTermsRegistersAndKeepsTheAnswer() throws Exception {
        Application app = AppHost.start(ActInstallManager.class.getName());
        int sent = AppHost.server().recorded("register").size();
        long clicked = System.currentTimeMillis();
        ActivityController<ActInstallManager> install = Robolectric.buildActivity(ActInstallManager.class).setup();
        install.get().findViewById(R.id.install_btn_accept_step_start).performClick();
        waitFor(() -> TrayPreferences.INSTANCE.getLong("kibo_app_registered", 0L) >= clicked);
        install.pause().stop().destroy();

        List<JSONObject> registrations = AppHost.server().recorded("register");
        assertEquals(sent + 1, registrations.size());
        assertEquals(DeviceUtils.getDeviceUniqueId(app), registrations.get(sent).getString("device_id"));
        assertTrue(TrayPreferences.INSTANCE.getLong("kibo_app_registered", 0L) >= clicked);
        assertTrue(TrayPreferences.INSTANCE.getString("kibo_sharing_url", "")
                .startsWith(AppHost.server().baseUrl() + "/page/share/"));
    }

    @Test
    public void feedStoresAndShowsTheBackendsNews() throws Exception {
        ActivityController<ActListFeed> feed = openFeed();
        List<String> shown = new ArrayList<>();
        ListView list = feed.get().findViewById(R.id.lvwNewsItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        feed.pause().stop().destroy();
        for (String title : backendTitles()) {
            assertTrue(title + " stored: " + storedTitles(), storedTitles().contains(title));
            assertEquals(title + " shown once: " + shown, 1, shown.stream().filter(t -> t.startsWith(title + "\n")).count());
        }
        assertEquals(backendTitles().size(), storedTitles().size());
    }

    @Test
    public void newsItemOpenedFromTheListShowsIt() throws Exception {
        ActivityController<ActListFeed> feed = openFeed();
        ListView list = feed.get().findViewById(R.id.lvwNewsItems);
        int row = 0;
        while (row < list.getAdapter().getCount() - 1 && !(list.getAdapter().getItem(row) instanceof CNews)) {
            row++;
        }
        assertTrue(list.getAdapter().getItem(row) instanceof CNews);
        CNews news = (CNews) list.getAdapter().getItem(row);
        list.getAdapter().getView(row, null, list).findViewById(R.id.txtNewsItemReadMore).performClick();
        Intent opened = shadowOf(feed.get()).getNextStartedActivity();
        feed.pause().stop().destroy();
        assertNotNull(opened);

        ActivityController<ActNewsItem> item = Robolectric.buildActivity(ActNewsItem.class, delivered(opened)).setup();
        List<String> texts = StartApp.visibleTexts(item.get().getWindow().getDecorView());
        item.pause().stop().destroy();
        assertTrue(texts.toString(), texts.contains(news.getTitle()));
        assertTrue(texts.toString(), texts.contains(news.getDescription()));
    }

    /** Glide puts an image's source bitmap back in its pool once the news item screen resized it. */
    @Test
    public void resizingANewsImageLeavesGlidesSourceBitmapWhole() throws Exception {
        AppHost.start(ActNewsItem.class.getName());
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Resource<Bitmap> resized = new BitmapResizeTransformation(200, ImageKey.SCALE)
                .transform(BitmapResource.obtain(source, new LruBitmapPool(1 << 20)), 200, 150);
        assertEquals(150, resized.get().getHeight());
        assertFalse(source.isRecycled());
    }

    @Test
    public void widgetListsTheNewsTheFeedStored() throws Exception {
        openFeed().pause().stop().destroy();
        Application app = AppHost.start(KiboWidgetProvider.class.getName());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(KiboWidgetProvider.class, R.layout.widget42, 1);
        StartApp.settle();
        View widget = StartApp.widgetScreen(widgets, ids[0]);
        ListView list = widget.findViewById(R.id.lvwWidgetNewsItems);
        assertNotNull("no adapter on the news list", list.getAdapter());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.containsAll(backendTitles()));
        assertFalse(StartApp.visibleTexts(widget).contains("No news yet"));
    }

    /** getNews asks from the newest stored item's time, and the backend answers only what came after. */
    @Test
    public void newsFetchAsksOnlyForNewsAfterTheNewestStored() throws Exception {
        openFeed().pause().stop().destroy();
        List<CNews> stored = AdNewsDatabase.getInstance().getNews();
        stored.sort(Comparator.comparingLong(CNews::getReleaseTime));
        // The user deleted the oldest item and the three newest.
        int n = stored.size();
        for (int i : new int[] {0, n - 3, n - 2, n - 1}) {
            AdNewsDatabase.getInstance().deleteNews(stored.get(i));
        }
        long fetched = System.currentTimeMillis();
        SystemUtils.startGetNews();
        waitFor(() -> TrayPreferences.INSTANCE.getLong("prefs_last_get_news_time", 0L) >= fetched);

        List<JSONObject> asked = AppHost.server().recorded("getNews");
        JSONObject channel = asked.get(asked.size() - 1).getJSONArray("channels").getJSONObject(0);
        assertEquals(stored.get(n - 4).getReleaseTime(), channel.getLong("last_update"));
        List<String> expected = new ArrayList<>();
        for (CNews news : stored.subList(1, n)) {
            expected.add(news.getTitle());
        }
        List<String> now = storedTitles();
        assertTrue(now.toString(), now.containsAll(expected) && now.size() == expected.size());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * ActListFeed started in the feed process with no news stored, once its list holds the news.
     * (The database and the news and source lists outlive a test in this JVM: they are emptied, as
     * a fresh install has none.)
     */
    private static ActivityController<ActListFeed> openFeed() throws Exception {
        AppHost.start(ActListFeed.class.getName());
        AdNewsDatabase.getInstance().deleteAllNews();
        AdNewsDatabase.getInstance().deleteAllSources();
        TrayPreferences.INSTANCE.getEditor().putLong("prefs_last_get_news_time", 0L);
        SourceList.getInstance().reload();
        NewsCache.getInstance().reload();
        ActivityController<ActListFeed> feed = Robolectric.buildActivity(ActListFeed.class).setup();
        int count = backendTitles().size();
        ListView list = feed.get().findViewById(R.id.lvwNewsItems);
        waitFor(() -> {
            int news = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                news += list.getAdapter().getItem(i) instanceof CNews ? 1 : 0;
            }
            return news >= count;
        });
        return feed;
    }

    /** The intent as Android hands it to the started activity: through a Parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (CNews news : AdNewsDatabase.getInstance().getNews()) {
            titles.add(news.getTitle());
        }
        return titles;
    }

    /** The titles of the news the backend's data holds for the app's channel (1) in English. */
    private static List<String> backendTitles() throws Exception {
        JSONArray sources = new JSONArray(Files.readString(Paths.get("stubs/server/data/sources.json")));
        JSONArray news = new JSONArray(Files.readString(Paths.get("stubs/server/data/news.json")));
        List<Integer> live = new ArrayList<>();
        for (int i = 0; i < sources.length(); i++) {
            JSONObject s = sources.getJSONObject(i);
            if (s.getString("channel").equals("1") && s.getString("language").equals("EN") && !s.has("deleted_min_ago")) {
                live.add(s.getInt("source_id"));
            }
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < news.length(); i++) {
            if (live.contains(news.getJSONObject(i).getInt("source_id"))) {
                titles.add(news.getJSONObject(i).getString("title"));
            }
        }
        return titles;
    }

    /** Texts of the visible TextViews of a list row (not attached to a window). */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
