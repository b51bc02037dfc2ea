/*
 * Gives typed reads and writes over the app's SQLite store for four tables (news, sources, ads and
 * ads_statistics), using the inherited readDb and writeDb handles. Reads query readDb and turn
 * cursor rows into CNews, CSource, parsed ad objects or AdStatistic batches. Each method that
 * writes rows wraps its writeDb call in synchronized(writeLock), so writes made through this class
 * from different threads never overlap. One shared instance is created by init2 and returned by
 * getInstance. Ad events are stored as pending rows by saveAdEvent and grouped by
 * getPendingEvents; updateAdEventStatus changes a row's status, so the row no longer matches that
 * query once the status is anything but STATE_NONE.
 */
package com.melbenex.mobi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melbenex.mobi.R;
import com.melbenex.mobi.classes.ads.AdParser;
import com.melbenex.mobi.classes.ads.AdPosition;
import com.melbenex.mobi.classes.ads.AdEvent;
import com.melbenex.mobi.classes.ads.AdLoadCallback;
import com.melbenex.mobi.classes.ads.AdNetwork;
import com.melbenex.mobi.classes.ads.AdType;
import com.melbenex.mobi.classes.ads.BaseAd;
import com.melbenex.mobi.classes.ads.BaseNativeAd;
import com.melbenex.mobi.classes.ads.EventState;
import com.melbenex.mobi.classes.ads.EventType;
import com.melbenex.mobi.classes.news.CNews;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.requests.adstatistics.AdStatistic;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNewsDatabase extends LocalDataStore {

    /**
     * Set once by init2 and never cleared.
     */
    private static AdNewsDatabase instance;

    public String dateFormat2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shared monitor for all row writes and for runInTransaction; loadSources also holds it while
     * it fills the caller's list.
     */
    private final Object writeLock = new Object();

    protected AdNewsDatabase(Context context) {
        super(context);
    }

    /**
     * LocalDataStore.init runs before the instance is built. Later calls do nothing, so the
     * Context from the first call is the one kept.
     */
    public static void init2(Context context) {
        if (instance == null) {
            LocalDataStore.init(context);
            instance = new AdNewsDatabase(context);
        }
    }

    /**
     * Returns null until init2 has run.
     */
    public static AdNewsDatabase getInstance() {
        return instance;
    }

    @Override
    public void beginTransaction() {
        writeDb.beginTransaction();
    }

    @Override
    public void endTransaction() {
        writeDb.endTransaction();
    }

    @Override
    public void markTransactionSuccessful () {
        writeDb.setTransactionSuccessful();
    }

    /**
     * The transaction is marked successful only if r returns normally. If r throws, endTransaction
     * still runs and the work is rolled back. The transaction holds the database's one write
     * connection, so it runs under writeLock like every other write here.
     */
    @Override
    public void runInTransaction(Runnable r) {
        synchronized (writeLock) {
            beginTransaction();
            try {
                r.run();
                markTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * Reads every news row in the order the table returns it, with no filter on status or expiry.
     * An empty table gives an empty list and a debug log line.
     */
    public ArrayList<CNews> getNews() {
        ArrayList<CNews> list = new ArrayList<>();
        Cursor cursor = readDb.query("news", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once and reused for each row.
            int id_channel_cid = cursor.getColumnIndex("channel_id");
            int id_news_cid = cursor.getColumnIndex("news_id");
            int id_title_cid = cursor.getColumnIndex("title");
            int id_description_cid = cursor.getColumnIndex("description");
            int id_time_release_cid = cursor.getColumnIndex("time_release");
            int id_image_url_cid = cursor.getColumnIndex("image_url");
            int id_video_url_cid = cursor.getColumnIndex("video_url");
            int id_position_cid = cursor.getColumnIndex("position");
            int id_status_cid = cursor.getColumnIndex("status");
            int id_time_expire_cid = cursor.getColumnIndex("time_expire");
            int id_source_url_cid = cursor.getColumnIndex("source_url");
            int id_source_cid = cursor.getColumnIndex("source_id");
            int id_share_url_cid = cursor.getColumnIndex("share_url");
            do {
                // The argument order must match the CNews constructor. Text columns are read with
                // getString, numeric ones with getInt.
                list.add(new CNews(
                        cursor.getString(id_channel_cid),
                        cursor.getInt(id_news_cid),
                        cursor.getString(id_title_cid),
                        cursor.getString(id_description_cid),
                        cursor.getInt(id_time_release_cid),
                        cursor.getString(id_image_url_cid),
                        cursor.getString(id_video_url_cid),
                        cursor.getInt(id_position_cid),
                        cursor.getInt(id_status_cid),
                        cursor.getInt(id_time_expire_cid),
                        cursor.getString(id_source_url_cid),
                        cursor.getInt(id_source_cid),
                        cursor.getString(id_share_url_cid)));
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the new row id, or -1 when a row with the same channel_id and news_id already exists
     * or the lookup throws. The duplicate check runs before the insert, so a news item is stored
     * at most once per channel through this method.
     */
    public long addNews(CNews news) {
        long lastInsertId = -1;
        try {
            if (!hasNews(news.getChannelId(), news.getNewsId())) {
                lastInsertId = insertNews(news);
            }
        } catch (InvocationTargetException e) {
            LoggerProvider.getLogger().error("MainDBAPI", context.getResources().getString(R.string.db_not_found));
            LogUtils.logException("MainDBAPI", e);
        }
        return lastInsertId;
    }

    /**
     * Runs a parameterized query and counts the matching rows. The numeric newsId is bound as
     * text.
     */
    private boolean hasNews(String channelId, int newsId) throws InvocationTargetException {
        Cursor hasNews = readDb.rawQuery("select * from news where channel_id = ? and news_id = ?",
                new String[] {channelId, newsId+""});
        boolean boo = hasNews.getCount() > 0;
        hasNews.close();
        return boo;
    }

    /**
     * Copies every CNews field into its column, then inserts under writeLock.
     * SQLiteDatabase.insert returns the row id, or -1 if the insert fails.
     */
    private long insertNews(CNews news) {
        ContentValues values = new ContentValues();
        values.put("channel_id", news.getChannelId());
        values.put("news_id", news.getNewsId());
        values.put("title", news.getTitle());
        values.put("description", news.getDescription());
        values.put("time_release", news.getReleaseTime());
        values.put("image_url", news.getImageUrl());
        values.put("video_url", news.getVideoUrl());
        values.put("position", news.getPosition());
        values.put("status", news.getStatus());
        values.put("time_expire", news.getExpireTime());
        values.put("source_url", news.getSourceUrl());
        values.put("source_id", news.getSourceId());
        values.put("share_url", news.getShareUrl());
        synchronized (writeLock)
        {
            return writeDb.insert("news", null, values);
        }
    }

    /**
     * True when any ads row has this ad_id. The cursor is closed before the method returns.
     */
    private boolean productExists(String ad_id) throws InvocationTargetException {
        Cursor cursor = readDb.rawQuery("select * from ads where ad_id = ?", new String[]{""+ad_id});
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    /**
     * Upserts by ad_id. On the update path it returns the number of rows changed; on the insert
     * path it returns the new row id, or -1 on failure. category.toString() is stored as the
     * ad_category text that the category queries compare against.
     */
    public long saveAd(String ad_id, String ad_json, long expiration_date, AdType category){
        ContentValues values = new ContentValues();
        values.put("ad_id", ad_id);
        values.put("ad_json", ad_json);
        values.put("expiration_date", expiration_date);
        values.put("ad_category", category.toString());
        try {
            // If the lookup throws, the error is logged and control falls through to the insert
            // below.
            if(productExists(ad_id)){
                long id;
                synchronized (writeLock) {
                    id = writeDb.update("ads", values, "ad_id = ?", new String[] {ad_id});
                }
                return id;
            }
        } catch (InvocationTargetException e) {
            LoggerProvider.getLogger().error("MainDBAPI", context.getResources().getString(R.string.db_not_found));
            LogUtils.logException("MainDBAPI", e);
        }
        synchronized (writeLock) {
            return writeDb.insert("ads", null, values);
        }
    }

    public List<BaseNativeAd> getNativeAds() {
        return loadNativeAds(null);
    }
    /** Returns the stored native ads, passing each one to the callback if one is given */
    public List<BaseNativeAd> loadNativeAds(AdLoadCallback<BaseNativeAd> adLoadCallback) {
        // The stored category is uppercased before it is compared with AdType.NATIVE's string
        // form, so its letter case in the table does not affect the match.
        Cursor cursor = readDb.rawQuery("select * from ads where upper(ad_category) = ?",
                new String[]{""+AdType.NATIVE});
        List<BaseNativeAd> listOfAd = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int id_ad_json = cursor.getColumnIndex("ad_json");
            int id_ad_id = cursor.getColumnIndex("ad_id");
            do {
                try {
                    // Each row in the NATIVE category must parse into a BaseNativeAd or null. A
                    // ClassCastException is not caught here. A JSONException only skips that row.
                    BaseNativeAd ad = (BaseNativeAd) AdParser.parse(new JSONObject(cursor.getString(id_ad_json)));
                    String ad_key = cursor.getString(id_ad_id);
                    if(ad !=null) {
                        // The value passed is getLastClickTime for the row's ad_id, which is 0
                        // when the ad has no stored click.
                        ad.setAppearanceCount(getLastClickTime(ad_key));
                        if(adLoadCallback!=null){
                            // The callback sees each ad before it is added to the list. Rows that
                            // parse to null reach neither.
                            adLoadCallback.onAdLoaded(ad);
                        }
                        listOfAd.add(ad);
                    }
                } catch (JSONException e) {
                    LogUtils.logException("MainDBAPI", e);
                }
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
        }
        cursor.close();
        return listOfAd;
    }

    /**
     * Appends one pending event row and returns its row id. Nothing checks for an earlier row with
     * the same ad_id and event_time.
     */
    public long saveAdEvent(String ad_id, EventType type, long event_time){
        ContentValues values = new ContentValues();
        // event_date is the day of event_time in the device's default time zone. For example,
        // event_time 0 in a UTC zone gives "19700101".
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        values.put("ad_id", ad_id);
        values.put("event_type", type.ordinal());
        values.put("event_date", fmt.format(new Date(event_time)));
        values.put("event_time", event_time);
        // Every new event starts in STATE_NONE, the state getPendingEvents selects on.
        values.put("event_status", EventState.STATE_NONE.ordinal());
        synchronized (writeLock) {
            return writeDb.insert("ads_statistics", null, values);
        }
    }

    /**
     * Takes the largest event_time among this ad's CLICK rows. With no such rows, max returns NULL
     * and parsing it throws. The catch logs that and leaves the result at 0.
     */
    public long getLastClickTime(String ad_id) {
        long click_time = 0;
        String selectQuery = "select max(event_time) from ads_statistics where ad_id = ? and event_type = "
                + EventType.CLICK.ordinal();
        // The event type ordinal is joined into the SQL text; only the ad id is bound as a
        // parameter.
        Cursor cursor = readDb.rawQuery(selectQuery, new String[]{""+ad_id});
        try {
            if (cursor.moveToFirst()) {
                click_time = Long.parseLong(cursor.getString(0));
            }
       } catch (Exception e) {
            LoggerProvider.getLogger().error("MainDBAPI", "LastClickTimeFromDB -> : " + e.getMessage());
       }finally {
            cursor.close();
        }
        return click_time;
    }

    public void deleteAds() {
        synchronized (writeLock) {
            writeDb.execSQL("delete from ads");
        }
    }

    /**
     * Matches on ad_id plus the exact millisecond event_time given to saveAdEvent. Several rows
     * sharing both values are all updated.
     */
    public void updateAdEventStatus(String ad_id, long event_time, EventState state){
        String selectQuery = "update ads_statistics set event_status = " + state.ordinal() +
                " where ad_id = ? and event_time = " + event_time;
        synchronized (writeLock) {
            writeDb.execSQL(selectQuery, new Object[]{ad_id});
        }
    }
    /**
     * Groups pending rows into one AdStatistic per run of equal ad_id and event type. For sorted
     * rows (a, type 0, 10), (a, type 0, 20), (a, type 1, 30), (b, type 0, 40), it yields a/type 0
     * with [10, 20], a/type 1 with [30] and b/type 0 with [40].
     */
    public ArrayList<AdStatistic> getPendingEvents() {
        ArrayList<AdStatistic> list = new ArrayList<>();
        ArrayList<Long> eventList = new ArrayList<>();
        Cursor cursor = readDb.rawQuery("select * from ads_statistics where event_status = ?  order by ad_id, event_type asc",
                new String[] {EventState.STATE_NONE.ordinal()+""});
        // Any exception stops the scan and returns only the batches completed so far; the batch
        // being built is dropped.
        try {
            if (cursor.moveToFirst()) {
                int id_ad_id = cursor.getColumnIndex("ad_id");
                int id_event_type = cursor.getColumnIndex("event_type");
                int id_event_time_cid = cursor.getColumnIndex("event_time");
                // The starting id "-1" and EventType.NONE make the first row open a batch. The
                // flush is skipped then because eventList is still empty.
                String ad_id = "-1";
                EventType etype = EventType.NONE;
                EventType currentEtype;
                do {
                    String currentId = cursor.getString(id_ad_id);
                    // event_type holds an ordinal, so it indexes EventType.values() directly. This
                    // relies on the enum keeping its order between saving and reading.
                    currentEtype = EventType.values()[cursor.getInt(id_event_type)];
                    // rows are sorted, so a new ad id or event type starts a new batch
                    if(!currentId.equals(ad_id) || currentEtype!=etype) {
                        if (!eventList.isEmpty()) {
                            list.add(new AdStatistic(ad_id, etype, eventList));
                        }
                        // A fresh list is made for each batch, so lists already handed to earlier
                        // AdStatistic objects are not changed.
                        eventList = new ArrayList<>();
                        ad_id = currentId;
                        etype = currentEtype;
                    }
                    eventList.add(cursor.getLong(id_event_time_cid));
                } while (cursor.moveToNext());
                // The final run never meets a key change inside the loop, so it is flushed here.
                if (!eventList.isEmpty()) {
                    list.add(new AdStatistic(ad_id, etype, eventList));
                }
            } else {
                LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
            }
        } catch (Exception e) {
            // Do nothing;
        }finally {
            cursor.close();
        }
        return list;
    }

    public BaseAd getBannerAd(AdPosition position) {
        return getAd(AdType.BANNER, position);
    }

    public BaseAd getInterstitialAd(AdEvent event) {
        return getAd(AdType.INTERSTITIAL, event);
    }

    /**
     * Parses the ads of the given category in cursor order and returns the first one whose
     * calculateScore(state) is 0. Rows that fail to parse or parse to null are skipped, and null
     * is returned when nothing scores 0.
     */
    public BaseAd getAd(AdType adType, Enum state) {
        Cursor cursor = readDb.rawQuery("select * from ads where upper(ad_category) = ?",
                new String[]{""+adType});
        if (cursor.moveToFirst()) {
            int id_ad_json = cursor.getColumnIndex("ad_json");
            do {
                try {
                    BaseAd ad =AdParser.parse(new JSONObject(cursor.getString(id_ad_json)));
                    if(ad!=null) {
                        int score = ad.calculateScore(state);
                        if (score == 0) {
                            // This early return closes the cursor itself because the close below
                            // is bypassed.
                            cursor.close();
                            return ad;
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logException("MainDBAPI", e);
                }
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
        }
        cursor.close();
        return null;
    }

    /**
     * Deletes by both channel_id and news_id, the same pair addNews uses to detect duplicates.
     */
    public void deleteNews(CNews news) {
        String[] args = {news.getChannelId(), String.valueOf(news.getNewsId())};
        synchronized (writeLock) {
            writeDb.execSQL("delete from news where channel_id = ? and news_id = ?", args);
        }
    }

    /**
     * time_expire is compared in seconds. For example, at currentTimeMillis 1700000000500 the
     * cutoff is 1700000000, and rows expiring before it are removed unless their status is 2.
     */
    public void deleteExpiredNews() {
        int time = (int)(System.currentTimeMillis()/1000);
        // news with status 2 are kept even after they expire
        synchronized (writeLock) {
            writeDb.execSQL("delete from news where time_expire < ? and status != ?",
                    new String[] {time + "", 2 + ""});
        }
    }

    public void deleteAllNews() {
        synchronized (writeLock) {
            writeDb.execSQL("delete from news");
        }
    }

    public void deleteAllSources() {
        synchronized (writeLock) {
            writeDb.execSQL("delete from sources");
        }
    }

    /**
     * Sets status 1 on every row with this news_id, whatever its channel_id, and returns the
     * number of rows changed.
     */
    public long markNewsRead(CNews news) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        synchronized (writeLock)
        {
            return writeDb.update("news", values, "news_id = ?", new String[] {news.getNewsId()+""});
        }
    }

    /**
     * Moves only status 0 rows to 1, so rows at status 2 keep their status. Returns the number of
     * rows changed.
     */
    public long markAllNewsRead() {
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        synchronized (writeLock)
        {
            return writeDb.update("news", cv, "status = ? ", new String[] {String.valueOf(0)});
        }
    }

    /**
     * Status 2 is the value deleteExpiredNews keeps. Like markNewsRead, this matches on news_id
     * alone.
     */
    public long markNewsHidden(CNews news) {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        synchronized (writeLock)
        {
            return writeDb.update("news", values, "news_id = ?", new String[] {news.getNewsId()+""});
        }
    }

    /**
     * count(*) returns one row even for an empty table, so an empty table reads 0.
     */
    public int countUnreadNews() {
        int result = 0;
        Cursor cursor = readDb.rawQuery("select count(*) from news where status = ?",
                new String[] {String.valueOf(0)});
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Upserts by source_id. When the existence check throws, the error is logged and the source is
     * neither inserted nor updated.
     */
    public void saveSource(CSource source) {
        try {
            if (hasSource(source)) {
                updateSource(source);
            } else {
                insertSource(source);
            }
        } catch (InvocationTargetException e) {
            LoggerProvider.getLogger().error("MainDBAPI", context.getResources().getString(R.string.db_not_found));
            LogUtils.logException("MainDBAPI", e);
        }
    }

    private boolean hasSource(CSource source) throws InvocationTargetException {
        Cursor hasSource = readDb.rawQuery("select * from sources where source_id = ?",
                new String[]{""+source.getId()});
        boolean boo = hasSource.getCount() > 0;
        hasSource.close();
        return boo;
    }

    /**
     * Writes source_id back with its current value, so only the name, icon URL and type actually
     * change.
     */
    private long updateSource(CSource source) {
        int sourceId = source.getId();
        ContentValues values = new ContentValues();
        values.put("source_id", sourceId);
        values.put("source_name", source.getName());
        values.put("source_url_icon", source.getUrlIcon());
        values.put("source_type", source.getType());
        synchronized (writeLock)
        {
            return writeDb.update("sources", values, "source_id = ?", new String[] {""+sourceId});
        }
    }

    private long insertSource(CSource source) {
        ContentValues values = new ContentValues();
        values.put("source_id", source.getId());
        values.put("source_name", source.getName());
        values.put("source_url_icon", source.getUrlIcon());
        values.put("source_type", source.getType());
        synchronized (writeLock)
        {
            return writeDb.insert("sources", null, values);
        }
    }

    /**
     * Appends one CSource per stored row to the caller's list without clearing it first, so repeat
     * calls add the same sources again.
     */
    public void loadSources(SourceList sourceList) {
        Cursor cursor = readDb.query("sources", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int id_source_id_cs = cursor.getColumnIndex("source_id");
            int id_source_name_cs = cursor.getColumnIndex("source_name");
            int id_source_type_cs = cursor.getColumnIndex("source_type");
            int id_icon_url_cs = cursor.getColumnIndex("source_url_icon");
            // The lock is held while the rows are added, so SourceList.add must not take writeLock
            // again from another thread.
            synchronized (writeLock) {
                do {
                    sourceList.add(new CSource(
                            cursor.getInt(id_source_id_cs),
                            cursor.getString(id_source_name_cs),
                            cursor.getString(id_icon_url_cs),
                            cursor.getInt(id_source_type_cs)));
                } while (cursor.moveToNext());
            }
        } else {
            LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
        }
        cursor.close();
    }

    /**
     * The id is bound as text; rows with no matching source_id are left untouched.
     */
    public void deleteSource(int source_id) {
        synchronized (writeLock) {
            writeDb.execSQL("delete from sources where source_id = ?", new String[]{String.valueOf(source_id)});
        }
    }

    /**
     * MAX over the table returns one row. The value is read with getInt, so the result is the int
     * form of the largest time_release.
     */
    public long getLastNewsUpdateTime() {
        long time = 0;
        Cursor cursor = readDb.rawQuery("select MAX(time_release) from news"
                , null);
        if (cursor!=null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            time = cursor.getInt(0);
        }
        cursor.close();
        return time;
    }

    /**
     * Stamps every stored source with the current time in seconds, the unit getLastSourceUpdateTime
     * reads and the server's last_update takes.
     */
    public void refreshSourceUpdateTime() {
        ContentValues values = new ContentValues();
        values.put("source_time_update", System.currentTimeMillis() / 1000L);
        synchronized (writeLock) {
            writeDb.update("sources", values, null, null);
        }
    }

    /**
     * Reads back the largest source_time_update written by refreshSourceUpdateTime. The value is
     * read with getInt.
     */
    public long getLastSourceUpdateTime() {
        long time = 0;
        Cursor cursor = readDb.rawQuery("select MAX(source_time_update) from sources"
                , null);
        if (cursor!=null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            time = cursor.getInt(0);
        }
        cursor.close();
        return time;
    }

    /**
     * Scans every ads row, of any category, for ads whose network is MOPUB.
     */
    public int[] getMopubAdIds() {
        Cursor cursor = readDb.query("ads", null, null, null, null, null, null);
        return collectAdIds(AdNetwork.MOPUB, cursor, "ad_json");
    }

    /** Returns the ids of the stored ads that belong to the given network */
    private int[] collectAdIds(AdNetwork adType, Cursor cursor, String jsonFieldName){
        List<Integer> idsList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int id_ad_json = cursor.getColumnIndex(jsonFieldName);
            do {
            try {
                // Rows with malformed JSON are logged and skipped, and rows that parse to null are
                // skipped too.
                BaseAd ad = AdParser.parse(new JSONObject(cursor.getString(id_ad_json)));
                if(ad!=null
                        && AdNetwork.valueOf(ad.getTypeName().toUpperCase()).equals(adType)) {
                        // The value collected for each matching ad is its getPosition().
                        idsList.add(ad.getPosition());
                }
            } catch (JSONException e) {
                LogUtils.logException("MainDBAPI", e);
            }
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().debug("MainDBAPI", context.getResources().getString(R.string.db_empty_cursor));
        }
        cursor.close();
        // The boxed list is copied into an Integer array and then unboxed into the int array
        // returned, which keeps the cursor order.
        Integer[] newInte = new Integer[idsList.size()];
        idsList.toArray(newInte);
        int[] result = new int[idsList.size()];
        for(int i=0; i<newInte.length; i++){
            result[i] = newInte[i];
        }
        return result;
    }
}
