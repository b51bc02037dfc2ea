/*
 * Creates and migrates the app's SQLite database file "kibo.db" at schema version 14. On a fresh
 * install every table is built at once in its version-14 shape. On upgrade from versions 1 to 13 a
 * chain of step methods runs, each matching one schema change. Step methods call small DDL
 * helpers, and every SQL statement goes through executeSql, which logs and swallows exceptions, so
 * a failing statement never stops the statements after it. One step also starts a language-pack
 * network request through the stored context.
 */
package com.melbenex.mobi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.request.language.LanguagesRequest;
import com.melrizo.textinput.TextInputAPI;

public class MainDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept only for startLanguagePackDownload, which needs the application object; the helper
     * methods take the database as a parameter instead.
     */
    private Context context;

    /**
     * Static and rewritten by every constructor call, so it holds the path of the most recently
     * constructed helper; it is built the same way as the name passed to super.
     */
    public static String DB_PATH;

    public MainDatabaseHelper(Context context) {
        
        // Version 14 is what SQLiteOpenHelper compares against the stored version to choose
        // onCreate, onUpgrade or onDowngrade. The file name is appended to the directory string
        // with no separator added here.
        super(context,SystemUtils2.getDbDir(context) + "kibo.db", null, 14);
        this.context = context;
        DB_PATH = SystemUtils2.getDbDir(this.context) + "kibo.db";
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
       
        Log.d("MainDBHelper", "onCreate() database" );

        // createAllTables already yields the full version-14 schema, so no upgrade step is needed
        // after a fresh create.
        createAllTables(db);
        createOptionalTables(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        Log.d("MainDBHelper", "onUpgrade() from " + oldVersion + " to " + newVersion);
        
        // Each block matches one starting version and runs every step from that version onward, in
        // the same order. For example, oldVersion 9 runs upgradeAdsStatistics,
        // upgradeProductsColumns, upgradeProductsDescription, upgradeAdCategory and
        // upgradeMarketingModel. Only pairs whose newVersion is 14 match, so raising the
        // constructor's version to 15 would run nothing here until these conditions are extended.
        if (oldVersion==1 && newVersion==14) {
            // The order matters. upgradeAds must create the ads table before upgradeAdsStatistics
            // renames and rebuilds it. upgradeAdCategory must come after that rebuild, because the
            // rebuilt table lacks ad_category.
            upgradeSources(db);
            upgradeNewsSourceId(db);
            upgradeSourcesTimeUpdate(db);
            upgradeProducts(db);
            upgradeLanguages(db);
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==2 && newVersion==14) {
            upgradeNewsSourceId(db);
            upgradeSourcesTimeUpdate(db);
            upgradeProducts(db);
            upgradeLanguages(db);
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==3 && newVersion==14) {
            upgradeSourcesTimeUpdate(db);
            upgradeProducts(db);
            upgradeLanguages(db);
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==4 && newVersion==14) {
            upgradeProducts(db);
            upgradeLanguages(db);
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==5 && newVersion==14) {
            upgradeLanguages(db);
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==6 && newVersion==14) {
            upgradeLanguageColumns(db);
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==7 && newVersion==14) {
            upgradeLanguageUrl(db);
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==8 && newVersion==14) {
            upgradeAds(db);
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==9 && newVersion==14) {
            upgradeAdsStatistics(db);
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==10 && newVersion==14) {
            upgradeProductsColumns(db);
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==11 && newVersion==14) {
            upgradeProductsDescription(db);
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==12 && newVersion==14) {
            upgradeAdCategory(db);
            upgradeMarketingModel(db);
        }
        if (oldVersion==13 && newVersion==14) {
            upgradeMarketingModel(db);
        }
        if (oldVersion==12 && newVersion==14) {
            upgradeAdCategory(db);
        }
    }

    /**
     * Overriding with an empty body leaves the schema untouched when an older build opens a newer
     * file. The default SQLiteOpenHelper implementation would throw instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing
    }
    
    /**
     * Builds every table, including those the upgrade path adds later, in its final column layout.
     * The languages table is built by createLanguageSchema so that its columns match the upgrade
     * path exactly.
     */
    private void createAllTables(SQLiteDatabase db) {
        
        createChannelsTable(db);
        createNewsTable(db);
        createRegistrationsTable(db);
        createSourcesTable(db);
        createProductsTable(db);
        createLanguageSchema(db);
        createAdsTable(db);
        createAdsStatisticsTable(db);
        createAdsTemplatesTable(db);
        createProductsDownloadStatusTable(db);
        createProductsPersistDataTable(db);
        createMarketingModelWords(db);
        createLanguagesRetryTable(db);
    }

    /**
     * Called after createAllTables on a fresh install, but it currently runs no statements.
     */
    private void createOptionalTables(SQLiteDatabase db) {

        // Nothing to create
    }
    
    private void createChannelsTable(SQLiteDatabase db) {
        
        // channels is created only here, so it exists only on installs made at a version that
        // already had it.
        executeSql(db, "CREATE TABLE channels (_id integer primary key autoincrement,channel_id nvarchar(50),channel_name nvarchar(250),channel_status integer,channel_status_date timestamp );");
    }

    private void createProductsDownloadStatusTable(SQLiteDatabase db) {

        // Created at the end of upgradeProductsColumns on the upgrade path, so it exists from
        // version 11 onward.
        executeSql(db, "CREATE TABLE products_download_status (_id integer primary key autoincrement,product_id nvarchar(50),product_ready nvarchar(50) );");
    }

    private void createProductsPersistDataTable(SQLiteDatabase db) {

        // Created by upgradeProductsDescription on the upgrade path.
        executeSql(db, "CREATE TABLE products_persist_data (_id integer primary key autoincrement,product_id nvarchar(50),product_ready nvarchar(50),product_buying_time timestamp );");
    }

    private void createProductsTable(SQLiteDatabase db) {
        
        // Includes the columns that addProductsColumns and addProductDescriptionColumn add on the
        // upgrade path, so both paths end with the same column set.
        executeSql(db, "CREATE TABLE products (_id integer primary key autoincrement,product_id nvarchar(50),product_name nvarchar(250),product_description nvarchar(250),product_status_expiration timestamp,product_start_with integer,product_confirmation integer,product_type nvarchar(250),product_status integer,product_next_status integer,channel_id integer,google_id integer,product_order integer,product_package_url nvarchar(250),product_small_icon_url nvarchar(250),product_preview_url nvarchar(250),pack_size integer,unpack_size integer,last_update timestamp );");
    }
    
    private void createRegistrationsTable(SQLiteDatabase db) {
        
        executeSql(db, "CREATE TABLE registrations (_id integer primary key autoincrement,channel_id nvarchar(50),time_register timestamp,time_unregister timestamp );");
    }
    
    private void createNewsTable(SQLiteDatabase db) {
        
        // source_id is included directly here, while upgraded databases get it from
        // addNewsSourceIdColumn.
        executeSql(db, "CREATE TABLE news (_id integer primary key autoincrement,channel_id nvarchar(50),news_id integer,title nvarchar(50),description nvarchar(250),time_release integer,image_url nvarchar(250),video_url nvarchar(250),source_url nvarchar(250),position integer,status integer,time_expire integer,source_id integer,share_url nvarchar(250) );");
    }
    
    private void createSourcesTable(SQLiteDatabase db) {

        // Also used unchanged by upgradeSources, and it already contains source_time_update. A
        // database upgraded from version 1 therefore also sees the later ALTER for that column,
        // whose error executeSql logs.
        executeSql(db, "CREATE TABLE sources (_id integer primary key autoincrement,source_id integer,source_name nvarchar(250),source_url_icon nvarchar(250),source_type integer,source_categories nvarchar(250),source_time_update integer );");
    }
    
    private void createLanguagesTable(SQLiteDatabase db) {
        
        // Creates only the id columns. Both createLanguageSchema and the upgrade steps add the
        // remaining columns by ALTER, so the two paths share one definition.
        executeSql(db, "CREATE TABLE languages (_id integer primary key autoincrement,language_id nvarchar(50) );");
    }
    
    private void createLegacyAdsTable(SQLiteDatabase db) {
        
        // Used only on the upgrade path. It gives ad_id the integer type and has no ad_type_name;
        // recreateAdsTableWithAdType later rebuilds the table with ad_id as nvarchar(50).
        executeSql(db, "CREATE TABLE ads (_id integer primary key autoincrement,ad_id integer,ad_json nvarchar(250),expiration_date timestamp );");
    }

    private void createAdsTable(SQLiteDatabase db) {

        // The fresh-install form of ads, combining the rebuilt layout with ad_type_name and
        // ad_category in one statement.
        executeSql(db, "CREATE TABLE ads (_id integer primary key autoincrement,ad_id nvarchar(50),ad_json nvarchar(250),expiration_date timestamp,ad_type_name nvarchar(250),ad_category nvarchar(50) );");
    }

    private void createAdsStatisticsTable(SQLiteDatabase db) {
        
        executeSql(db, "CREATE TABLE ads_statistics (_id integer primary key autoincrement,ad_id integer,event_type integer,event_date integer,event_time timestamp,event_status integer );");
    }
    
    private void createAdsTemplatesTable(SQLiteDatabase db) {
        
        executeSql(db, "CREATE TABLE ads_templates (_id integer primary key autoincrement,ad_template_id nvarchar(50),ad_template_json nvarchar(250),ad_template_expiration_interval timestamp );");
    }

    private void createLanguagesRetryTable(SQLiteDatabase db) {

        // Created on the upgrade path by upgradeMarketingModel, together with
        // marketing_model_words.
        executeSql(db, "CREATE TABLE languages_retry (_id integer primary key autoincrement,language_code nvarchar(50),retry_step integer,downloading_now integer );");
    }

    /*
     * Complex helper operations on DB
     */
    private void createLanguagesWithColumns(SQLiteDatabase db) {
        
        // The table must exist before addLanguageColumns alters it, so the order of these two
        // calls is fixed.
        createLanguagesTable(db);
        addLanguageColumns(db);
    }

    private void createLanguageSchema(SQLiteDatabase db) {
        
        // Adds language_url last, as the version-7 upgrade step does. It does not start the
        // download request that upgradeLanguageUrl starts.
        createLanguagesWithColumns(db);
        addLanguageUrlColumn(db);
    }

    private void addNewsSourceIdColumn(SQLiteDatabase db) {

        executeSql(db, "ALTER TABLE news ADD COLUMN source_id integer;");
    }

    private void addSourcesTimeUpdateColumn(SQLiteDatabase db) {

        executeSql(db, "ALTER TABLE sources ADD COLUMN source_time_update integer;");
    }

    private void addLanguageColumns(SQLiteDatabase db) {
        
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_status integer;");
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_name nvarchar(50);");
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_native_name nvarchar(50);");
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_last_update_timestamp_server timestamp;");
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_last_update_timestamp_local timestamp;");
    }
    
    private void addLanguageUrlColumn(SQLiteDatabase db) {
        
        executeSql(db, "ALTER TABLE languages ADD COLUMN language_url nvarchar(250);");
    }
    
    private void recreateAdsTableWithAdType(SQLiteDatabase db) {
        
        // Rebuilds ads by rename, create, copy and drop, because SQLite's ALTER TABLE cannot
        // change a column's type. This moves ad_id from integer to nvarchar(50).
        executeSql(db, "ALTER TABLE ads RENAME TO ads_temp;");
        executeSql(db, "CREATE TABLE ads (_id integer primary key autoincrement,ad_id nvarchar(50),ad_json nvarchar(250),expiration_date timestamp );");
        // Copies _id explicitly, so existing rows keep their ids.
        executeSql(db, "INSERT INTO ads (_id,ad_id,ad_json,expiration_date ) SELECT _id,ad_id,ad_json,expiration_date FROM ads_temp;");
        // Added after the copy, so rows carried over have ad_type_name set to null.
        executeSql(db, "ALTER TABLE ads ADD COLUMN ad_type_name nvarchar(50);");
        // Dropping the renamed copy last means the old rows stay readable until the insert above
        // has run.
        executeSql(db, "DROP TABLE ads_temp");       
    }
    
    private void addProductsColumns(SQLiteDatabase db) {
        
        // One ALTER per column, because SQLite's ADD COLUMN accepts a single column per statement.
        executeSql(db, "ALTER TABLE products ADD COLUMN channel_id integer;");
        executeSql(db, "ALTER TABLE products ADD COLUMN google_id integer;");
        executeSql(db, "ALTER TABLE products ADD COLUMN product_order integer;");
        executeSql(db, "ALTER TABLE products ADD COLUMN product_package_url nvarchar(250);");
        executeSql(db, "ALTER TABLE products ADD COLUMN product_small_icon_url nvarchar(250);");
        executeSql(db, "ALTER TABLE products ADD COLUMN product_preview_url nvarchar(250);");
        executeSql(db, "ALTER TABLE products ADD COLUMN pack_size integer;");
        executeSql(db, "ALTER TABLE products ADD COLUMN unpack_size integer;");
        executeSql(db, "ALTER TABLE products ADD COLUMN last_update timestamp;");
    }

    private void addProductDescriptionColumn(SQLiteDatabase db) {

        executeSql(db, "ALTER TABLE products ADD COLUMN product_description nvarchar(250);");
    }

    private void addAdCategoryColumn(SQLiteDatabase db) {

        // The fresh-install table declares this column as nvarchar(50), while this step declares
        // nvarchar(250).
        executeSql(db, "ALTER TABLE ads ADD COLUMN ad_category nvarchar(250);");
    }

    private void createMarketingModelWords(SQLiteDatabase db) {

        // marketing_model_words is declared without a length. The index on
        // marketing_model_language_id supports lookups of the words by language.
        executeSql(db, "CREATE TABLE marketing_model_words (_id integer primary key autoincrement,marketing_model_language_id nvarchar(50),marketing_model_words nvarchar,marketing_model_date nvarchar(50) );");
        executeSql(db, "CREATE INDEX index_marketing_model_language ON marketing_model_words (marketing_model_language_id );");
    }

    /*
     * Complex upgrade procedures
     */
    private void upgradeSources(SQLiteDatabase db) {
        // Reuses the fresh-install definition, so the table is created directly with
        // source_time_update.
        createSourcesTable(db);
    }

    private void upgradeNewsSourceId(SQLiteDatabase db) {
        addNewsSourceIdColumn(db);
    }

    private void upgradeSourcesTimeUpdate(SQLiteDatabase db) {
        addSourcesTimeUpdateColumn(db);
    }

    private void upgradeProducts(SQLiteDatabase db) {
        // Creates products with its full current column list, the same as on a fresh install.
        createProductsTable(db);
    }
    
    private void upgradeLanguages(SQLiteDatabase db) {
        
        createLanguagesTable(db);
    }
    
    private void upgradeLanguageColumns(SQLiteDatabase db) {
        
        addLanguageColumns(db);
    }
    
    private void upgradeLanguageUrl(SQLiteDatabase db) {
        
        addLanguageUrlColumn(db);
        // The download request is started only on upgrades from versions 1 to 7. A fresh install
        // or a later starting version never reaches this call from this class.
        startLanguagePackDownload();
    }

    private void upgradeAds(SQLiteDatabase db) {
        
        // Builds the legacy ads shape on purpose, because the next step, upgradeAdsStatistics,
        // expects an existing ads table to rename and copy.
        createLegacyAdsTable(db);
        // The statistics table is created here in its final form, so later steps leave it alone.
        createAdsStatisticsTable(db);
    }
    
    private void upgradeAdsStatistics(SQLiteDatabase db) {

        // On the upgrade path, ads_templates comes into existence together with the ads rebuild.
        recreateAdsTableWithAdType(db);
        createAdsTemplatesTable(db);
    }
    
    private void upgradeProductsColumns(SQLiteDatabase db) {
        
        addProductsColumns(db);
        // products_download_status is introduced in the same step as the new products columns.
        createProductsDownloadStatusTable(db);
    }

    private void upgradeProductsDescription(SQLiteDatabase db) {

        // Creates products_persist_data before adding the products description column; the two
        // statements are independent of each other.
        createProductsPersistDataTable(db);
        addProductDescriptionColumn(db);
    }

    private void upgradeAdCategory(SQLiteDatabase db) {

        addAdCategoryColumn(db);
    }

    private void upgradeMarketingModel(SQLiteDatabase db) {

        // Both tables are new at version 14, so this is the only step run for an upgrade from 13.
        createLanguagesRetryTable(db);
        createMarketingModelWords(db);
    }

    private void startLanguagePackDownload() {
        
        // Requires the application object to be a KiboApplication; the cast throws otherwise. This
        // runs inside onUpgrade, so the database is still being opened when the request is sent.
        KiboApplication boBApp = (KiboApplication)context.getApplicationContext();
        // The request carries the language-pack format reported by TextInputAPI and this app's
        // package name.
        new LanguagesRequest(TextInputAPI.getLanguagePackFormat(),
                        boBApp.getPackageName()).send();
    }
    
    /*
     * Helpers
     */
    private void executeSql(SQLiteDatabase db, String stmt) {

        // Every failure from execSQL is written to Logcat and to LogUtils, then swallowed, so the
        // caller continues with the next statement. A failed CREATE or ALTER therefore leaves that
        // change absent while SQLiteOpenHelper still records the new version.
        try {
            db.execSQL(stmt);
        }
        catch (Exception ex) {
            Log.e("MainDBHelper", "executeSql EXCEPTION!!! = " + ex.getMessage());
            LogUtils.logException("MainDBHelper", ex);
        }
    }
}
