/*
 * Stores and reads the app's local SQLite data: products and their purchase state, per-product
 * persistent flags, input languages, marketing word lists and per-language download retry state.
 * The static init must run before any instance method, because it opens the read and write handles
 * that every instance shares; in this class the instance Context is used only to look up log
 * message strings. Reads go through readDb and build model objects column by column from cursors.
 * Writes go through writeDb inside a lock, and several setters act as upserts by trying an update
 * and inserting only when no row matched. Several writes can be made to commit or roll back
 * together through runInTransaction or the begin, mark and end methods.
 */
package com.melbenex.mobi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.classes.MarketingModel.MarketingModel;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.classes.themes.ProductStatus;
import com.melbenex.mobi.classes.themes.StoreTheme;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.process.LanguageRetry;
import com.melbenex.mobi.utils.LogUtils;
import com.melrizo.textinput.Language;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LocalDataStore {
    /**
     * Static, so every LocalDataStore instance and subclass uses the same two handles; they stay
     * null until init runs, and any query before that throws.
     */
    protected static SQLiteDatabase writeDb, readDb;
    protected static MainDatabaseHelper dbHelper;
    /**
     * Used in this class only to resolve the message strings written to the logger when a cursor
     * comes back empty or a lookup fails.
     */
    protected Context context;
    public String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * A per-instance lock, so it serializes the writes made through one object; two separate
     * instances each hold their own lock while sharing the same static writeDb.
     */
    private final Object lock = new Object();

    protected LocalDataStore(Context context) {
        this.context = context;
    }

    /**
     * Opens the helper and both handles; call it once before creating or using any instance, since
     * every query reads these static fields directly.
     */
    public static void init(Context context) {
        dbHelper = new MainDatabaseHelper(context);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
    }

    /**
     * Starts a transaction on the shared write handle; pair it with endTransaction, and call
     * markTransactionSuccessful in between for the writes to be kept.
     */
    public void beginTransaction() {
        writeDb.beginTransaction();
    }

    public void endTransaction() {
        writeDb.endTransaction();
    }

    public void markTransactionSuccessful() {
        writeDb.setTransactionSuccessful();
    }

    /**
     * The action's writes are committed only when it returns normally: an exception skips
     * markTransactionSuccessful, and endTransaction in finally then rolls back instead of
     * committing.
     */
    public void runInTransaction(Runnable action) {
        beginTransaction();
        try {
            action.run();
            markTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }


    /**
     * Returns one Product per row of the products table, or an empty list when the table is empty;
     * column indexes are looked up once and reused for every row.
     */
    public ArrayList<Product> getProducts() {
        ArrayList<Product> products = new ArrayList<Product>();

        Cursor cursor = readDb.query("products", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int productId = cursor.getColumnIndex("product_id");
            int productName = cursor.getColumnIndex("product_name");
            int productType = cursor.getColumnIndex("product_type");
            int productStatus = cursor.getColumnIndex("product_status");
            int productNextStatus = cursor.getColumnIndex("product_next_status");
            int productStatusExpiration = cursor.getColumnIndex("product_status_expiration");
            int productConfirmation = cursor.getColumnIndex("product_confirmation");
            int googleId = cursor.getColumnIndex("google_id");

            do {
                Product product = new Product(
                        cursor.getString(productId),
                        cursor.getString(productName),
                        cursor.getInt(productType),
                        cursor.getInt(productStatus),
                        cursor.getInt(productNextStatus),
                        cursor.getLong(productStatusExpiration),
                        cursor.getString(productConfirmation),
                        cursor.getString(googleId)
                );

                products.add(product);

            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
        }
        cursor.close();

        return products;
    }

    /**
     * Inserts the product when no row has its id; otherwise updates the existing row and decides
     * from both the stored and the new confirmation whether product_confirmation is replaced.
     */
    public void upsertProduct(Product product) {
        try {
            Product prev = getProductById(product.getProductId());
            if (prev == null) {
                insertProduct(product);
            } else {
                String confirmation = prev.getConfirmation();
                // The stored confirmation is only overwritten when it is missing or "-1" and the new one is set
                if (confirmation != null && !confirmation.equals("-1") || product.getConfirmation().equals("-1")) {
                    // For example, stored "abc" with new "xyz" keeps "abc", and a new "-1" never
                    // replaces anything; both reach this update without the confirmation column.
                    updateProduct(product, false);
                } else {
                    // Reached only when the stored confirmation is null or "-1" and the new one is
                    // not "-1", for example stored "-1" with new "abc", which writes "abc".
                    updateProduct(product, true);
                }
            }
        } catch (InvocationTargetException e) {
            LoggerProvider.getLogger().error("MainDBAPI", this.context.getResources().getString(AppResources.StringIds.db_not_found));
        }
    }

    /**
     * Writes name, type, status, next status and expiration; google_id is never written here, and
     * the confirmation is written only when update is true. Returns the number of rows changed.
     */
    private long updateProduct(Product product, boolean update) {
        String productId = product.getProductId();
        ContentValues args = new ContentValues();
        args.put("product_id", product.getProductId());
        args.put("product_name", product.getProductName());
        args.put("product_type", product.getProductType());
        args.put("product_status", product.getProductStatus());
        args.put("product_next_status", product.getNextStatus());
        args.put("product_status_expiration", product.getStatusExpiration());
        if (update) {
            args.put("product_confirmation", product.getConfirmation());
        }

        synchronized (lock) {
            return writeDb.update("products", args, "product_id = ?", new String[]{productId + ""});
        }
    }
    /**
     * Same columns as updateProduct plus the confirmation, with google_id left out;
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
     */
    private long insertProduct(Product product) {
        ContentValues args = new ContentValues();
        args.put("product_id", product.getProductId());
        args.put("product_name", product.getProductName());
        args.put("product_type", product.getProductType());
        args.put("product_status", product.getProductStatus());
        args.put("product_next_status", product.getNextStatus());
        args.put("product_status_expiration", product.getStatusExpiration());
        args.put("product_confirmation", product.getConfirmation());

        synchronized (lock) {
            return writeDb.insert("products", null, args);
        }
    }

    /**
     * Removes every product row but leaves products_persist_data alone, so buying times and ready
     * flags stay for the same product ids.
     */
    public void clearProducts() {
        synchronized (lock) {
            writeDb.execSQL("delete from products");
        }
    }

    /**
     * Stores the catalogue columns that the theme readers use (description, URLs, order, sizes),
     * with type and status as strings rather than the integers upsertProduct writes.
     */
    public long addProduct(String productId, String productName, String productDescription, String googleId, String url, String imgUrl, int channelId, String productType, String productStatus, int productOrder, int unpackSize, int patchSize) {
        // Whole seconds since the epoch as text; for example, 12,345 ms divides to 12 and is
        // stored as "12".
        String unixTime = Long.valueOf(System.currentTimeMillis() / 1000L).toString();

        ContentValues args = new ContentValues();
        args.put("product_id", productId);
        args.put("product_name", productName);
        args.put("product_description", productDescription);
        args.put("google_id", googleId);
        // The package URL always starts empty here; no other method in this class writes
        // product_package_url.
        args.put("product_package_url", "");
        args.put("product_small_icon_url", url);
        args.put("product_preview_url", imgUrl);
        args.put("channel_id", channelId);
        args.put("product_type", productType);
        args.put("product_status", productStatus);
        args.put("product_order", productOrder);
        // The patch size goes into pack_size, which getThemes and getTheme read back as the patch
        // size.
        args.put("pack_size", patchSize);
        args.put("unpack_size", unpackSize);
        args.put("last_update", unixTime);


        synchronized (lock) {
            return writeDb.insert("products", null, args);
        }
    }

    /**
     * The first argument is matched against product_id; when no row has that id nothing is changed
     * and nothing is inserted.
     */
    public void updateProductStatus(String name, String status) {
        ContentValues args = new ContentValues();
        args.put("product_status", status);

        synchronized (lock) {
            writeDb.update("products", args, "product_id = ?", new String[]{name});
        }
    }

    /**
     * Upserts the buying time in products_persist_data; the update and the fallback insert run
     * under one lock hold, so two calls through the same instance can't both find no row and
     * insert twice.
     */
    public void setProductBuyingTime(String produstId, long productBuyingTime) {
        ContentValues args = new ContentValues();
        args.put("product_buying_time", productBuyingTime);

        synchronized (lock) {
            int updated = writeDb.update("products_persist_data", args, "product_id = ?", new String[]{produstId});
            if (updated == 0) {
                // product_id is added only for the insert, because the update's where clause
                // already names the row.
                args.put("product_id", produstId);
                writeDb.insert("products_persist_data", null, args);
            }
        }
    }

    /**
     * Returns 0 when no products_persist_data row exists for the id.
     */
    public long getProductBuyingTime(String produstId) {
        String query = "select product_buying_time from products_persist_data where product_id = ?";
        long isProductReady = 0;
        // Appending "" turns a null id into the text "null", so a null argument queries for that
        // string instead of failing on a null bind argument.
        Cursor c = readDb.rawQuery(query, new String[]{produstId + ""});
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    isProductReady = c.getLong(c.getColumnIndex("product_buying_time"));
                }
            }
        } finally {
            c.close();
        }

        return isProductReady;
    }

    public ArrayList<StoreTheme> getThemes() {
        ArrayList<StoreTheme> themes = new ArrayList<StoreTheme>();
        // Selects only rows whose product_type is the text "theme", the string form that
        // addProduct stores.
        Cursor cursor = readDb.query("products", null, "product_type=?", new String[]{"theme"}, null, null, null);
        if (cursor.moveToFirst()) {
            int productId = cursor.getColumnIndex("product_id");
            int productName = cursor.getColumnIndex("product_name");
            int productDescription = cursor.getColumnIndex("product_description");
            int googleId = cursor.getColumnIndex("google_id");
            int productUrl = cursor.getColumnIndex("product_small_icon_url");
            int productPreviewUrl = cursor.getColumnIndex("product_preview_url");
            int productStatus = cursor.getColumnIndex("product_status");
            int productOrder = cursor.getColumnIndex("product_order");
            int patchSize = cursor.getColumnIndex("pack_size");
            int unpackSize = cursor.getColumnIndex("unpack_size");
            int productPackageUrl = cursor.getColumnIndex("product_package_url");

            do {
                String prodId = cursor.getString(productId);
                String prodName = cursor.getString(productName);
                String prodDescription = cursor.getString(productDescription);
                String prodGoogleId = cursor.getString(googleId);
                String prodUrl = cursor.getString(productUrl);
                String prodPreviewUrl = cursor.getString(productPreviewUrl);
                String prodStatus = cursor.getString(productStatus);
                int prodOrder = cursor.getInt(productOrder);
                int prodPatchSize = cursor.getInt(patchSize);
                int prodUnpackSize = cursor.getInt(unpackSize);
                String prodPackageUrl = cursor.getString(productPackageUrl);

                // Runs one more query on products_persist_data for every theme row, so the cost
                // grows with the number of themes.
                long buyingTime = getProductBuyingTime(prodId);

                StoreTheme theme = new StoreTheme(prodId,
                        prodGoogleId,
                        prodName,
                        prodDescription,
                        ProductStatus.fromString(prodStatus),
                        prodOrder,
                        prodUrl,
                        prodPreviewUrl,
                        prodUnpackSize,
                        prodPatchSize,
                        prodPackageUrl,
                        buyingTime);

                themes.add(theme);

            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
        }
        cursor.close();

        return themes;
    }

    /**
     * Builds the same StoreTheme as getThemes but for one id, using only the first matching row;
     * returns null when no theme has that id.
     */
    public StoreTheme getTheme(String id) {
        StoreTheme theme;
        Cursor cursor = readDb.query("products", null, "product_type=? AND product_id=?", new String[]{"theme", id}, null, null, null);
        if (cursor.moveToFirst()) {
            int productId = cursor.getColumnIndex("product_id");
            int productName = cursor.getColumnIndex("product_name");
            int productDescription = cursor.getColumnIndex("product_description");
            int googleId = cursor.getColumnIndex("google_id");
            int productUrl = cursor.getColumnIndex("product_small_icon_url");
            int productPreviewUrl = cursor.getColumnIndex("product_preview_url");
            int productStatus = cursor.getColumnIndex("product_status");
            int productOrder = cursor.getColumnIndex("product_order");
            int patchSize = cursor.getColumnIndex("pack_size");
            int unpackSize = cursor.getColumnIndex("unpack_size");
            int productPackageUrl = cursor.getColumnIndex("product_package_url");

            String prodId = cursor.getString(productId);
            String prodName = cursor.getString(productName);
            String prodDescription = cursor.getString(productDescription);
            String prodGoogleId = cursor.getString(googleId);
            String prodUrl = cursor.getString(productUrl);
            String prodPreviewUrl = cursor.getString(productPreviewUrl);
            String prodStatus = cursor.getString(productStatus);
            int prodOrder = cursor.getInt(productOrder);
            int prodPatchSize = cursor.getInt(patchSize);
            int prodUnpackSize = cursor.getInt(unpackSize);
            String prodPackageUrl = cursor.getString(productPackageUrl);
            long buyingTime = getProductBuyingTime(prodId);

            theme = new StoreTheme(prodId,
                    prodGoogleId,
                    prodName,
                    prodDescription,
                    ProductStatus.fromString(prodStatus),
                    prodOrder,
                    prodUrl,
                    prodPreviewUrl,
                    prodUnpackSize,
                    prodPatchSize,
                    prodPackageUrl,
                    buyingTime);
        } else {
            LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
            theme = null;
        }
        cursor.close();

        return theme;
    }

    /**
     * Returns 0 when no product has the id.
     */
    public int getUnpackSize(String id) {
        int unpackSize = 0;
        Cursor c = readDb.query("products", null, "product_id=?", new String[]{id}, null, null, null);
        if (c.moveToFirst()) {
            int productSize = c.getColumnIndex("unpack_size");

            unpackSize = c.getInt(productSize);
        }
        c.close();

        return unpackSize;
    }


    /**
     * The flag is stored as the text "true" or "false"; Boolean.valueOf gives true only for "true"
     * in any letter case, and false for anything else or null.
     */
    public boolean isProductReady(String produstId) {
        String query = "select product_ready from products_persist_data where product_id = ?";
        boolean isProductReady = false;
        Cursor c = readDb.rawQuery(query, new String[]{produstId + ""});
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    isProductReady = Boolean.valueOf(c.getString(c.getColumnIndex("product_ready")));
                }
            }
        } finally {
            c.close();
        }

        return isProductReady;
    }

    /**
     * Writes nothing and returns 0 unless the id exists in products. Otherwise it returns the
     * number of updated rows, or, when the persist row had to be created, the new row id (or -1 on
     * failure).
     */
    public long setProductReady(String produstId, boolean isProductReady) {
        ContentValues args = new ContentValues();
        args.put("product_ready", isProductReady ? "true" : "false");
        try {
            if (productExists(produstId)) {
                synchronized (lock) {
                    int updated = writeDb.update("products_persist_data", args, "product_id = ?", new String[]{produstId});
                    if (updated == 0) {
                        args.put("product_id", produstId);
                        return writeDb.insert("products_persist_data", null, args);
                    }
                    return updated;
                }
            }
        } catch (InvocationTargetException e) {
            LogUtils.logException("MainDBAPI", e);
        }
        return 0;
    }

    /**
     * Sets the ready flag to "false" on every row of products_persist_data and returns how many
     * rows changed; buying times are kept.
     */
    public int resetProductReady() {
        ContentValues args = new ContentValues();
        args.put("product_ready", "false");
        synchronized (lock) {
            return writeDb.update("products_persist_data", args, null, null);
        }
    }

    /**
     * Counts matching product rows; any count above zero means the product exists.
     */
    private boolean productExists(String productId) throws InvocationTargetException {
        Cursor cursor = readDb.rawQuery("select * from products where product_id = ?", new String[]{productId + ""});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public void clearLanguages() {
        synchronized (lock) {
            writeDb.execSQL("delete from languages");
        }
    }

    /**
     * A plain insert with no existence check, so adding a language id that is already stored is
     * left to the table's own constraints.
     */
    public long insertLanguage(String id, int status, String name, String nativeName, int lastUpdateTimestampServer, int lastUpdateTimestampLocal, String url) {
        ContentValues args = new ContentValues();
        args.put("language_id", id);
        args.put("language_status", status);
        args.put("language_name", name);
        args.put("language_native_name", nativeName);
        args.put("language_last_update_timestamp_server", lastUpdateTimestampServer);
        args.put("language_last_update_timestamp_local", lastUpdateTimestampLocal);
        args.put("language_url", url);

        synchronized (lock) {
            return writeDb.insert("languages", null, args);
        }
    }

    /**
     * Returns null, not an empty array, when the languages table has no rows. The array is sized
     * from getCount and filled one slot per row.
     */
    public String[] getLanguageIds() {
        Cursor cursor = readDb.rawQuery("select * from languages", null);
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return null;
            }

            String[] result = new String[count];

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("language_id");
                int i = 0;
                do {
                    result[i++] = cursor.getString(columnIndex);
                } while (cursor.moveToNext());
            } else {
                LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns 0 both for a null id and for an id with no row.
     */
    public int getLanguageStatus(String languageId) {
        if (languageId == null) {
            return 0;
        }

        // The caller's id is first turned into the library's language code, and both sides are
        // upper-cased, so a stored "en_us" matches a code of "EN_US".
        String code = Language.fromString(languageId).code;

        Cursor cursor = readDb.rawQuery("select * from languages where upper(language_id) = ?",
                new String[]{code.toUpperCase()});
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("language_status");
                return cursor.getInt(columnIndex);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null when the table is empty; each item pairs the native name with a Locale built
     * from the stored id as it is, without the code normalization the lookup methods use.
     */
    public ArrayList<InputLanguageSelection.LanguageItem> getLanguages() {
        Cursor cursor = readDb.rawQuery("select * from languages", null);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            ArrayList<InputLanguageSelection.LanguageItem> result = new ArrayList<InputLanguageSelection.LanguageItem>();

            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("language_id");
                int nameIndex = cursor.getColumnIndex("language_native_name");
                do {
                    InputLanguageSelection.LanguageItem language = new InputLanguageSelection.LanguageItem(cursor.getString(nameIndex), new Locale(cursor.getString(idIndex)));
                    result.add(language);
                } while (cursor.moveToNext());
            } else {
                LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns -1 for a null id, for an id with no row and for a stored timestamp of 0, so callers
     * can't tell these three cases apart.
     */
    public int getLanguageLocalTimestamp(String languageId) {
        if (languageId == null) {
            return -1;
        }
        String code = Language.fromString(languageId).code;

        Cursor cursor = readDb.rawQuery("select * from languages where upper(language_id) = ?",
                new String[]{code.toUpperCase()});
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("language_last_update_timestamp_local");
                int timestamp = cursor.getInt(columnIndex);

                if (timestamp == 0) {
                    timestamp = -1;
                }

                return timestamp;
            } else {
                return -1;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Keys are normalized, upper-cased language codes, so two rows that normalize to the same code
     * leave only the later row's timestamp in the map. Returns null when the table is empty.
     */
    public Map<String, Integer> getLanguageTimestamps() {
        Cursor cursor = readDb.rawQuery("select * from languages", null);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            Map<String, Integer> map = new HashMap<String, Integer>();

            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("language_id");
                int timestampIndex = cursor.getColumnIndex("language_last_update_timestamp_local");

                do {
                    int timestamp = cursor.getInt(timestampIndex);

                    // A stored 0 is reported as -1, as in getLanguageLocalTimestamp.
                    if (timestamp == 0) {
                        timestamp = -1;
                    }
                    String code = Language.fromString(cursor.getString(idIndex)).code;
                    map.put(code.toUpperCase(), timestamp);
                } while (cursor.moveToNext());
            } else {
                LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
            }

            return map;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null for a null id or when no language row matches.
     */
    public String getLanguageUrl(String languageId) {
        if (languageId == null) {
            return null;
        }
        String code = Language.fromString(languageId).code;

        Cursor cursor = readDb.rawQuery("select * from languages where upper(language_id) = ?",
                new String[]{code.toUpperCase()});
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("language_url");
                return cursor.getString(columnIndex);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Only the first matching row is read. The Product gets the googleId argument itself rather
     * than the column value; a null argument is sent as the text "null".
     */
    public Product getProductByGoogleId(String googleId) throws InvocationTargetException {

        Product product = null;
        Cursor cursor = readDb.rawQuery("select * from products where google_id = ?", new String[]{googleId + ""});

        if (cursor.moveToFirst()) {
            int productId = cursor.getColumnIndex("product_id");
            int productName = cursor.getColumnIndex("product_name");
            int productType = cursor.getColumnIndex("product_type");
            int productStatus = cursor.getColumnIndex("product_status");
            int productNextStatus = cursor.getColumnIndex("product_next_status");
            int productStatusExpiration = cursor.getColumnIndex("product_status_expiration");
            int productConfirmation = cursor.getColumnIndex("product_confirmation");

            product = new Product(
                    cursor.getString(productId),
                    cursor.getString(productName),
                    cursor.getInt(productType),
                    cursor.getInt(productStatus),
                    cursor.getInt(productNextStatus),
                    cursor.getLong(productStatusExpiration),
                    cursor.getString(productConfirmation),
                    googleId
            );
        }
        cursor.close();
        return product;
    }

    /**
     * Returns null when no row has the id; every field, including google_id, is read from the row.
     */
    public Product getProductById(String productId) throws InvocationTargetException {
        Product product = null;

        Cursor cursor = readDb.rawQuery("select * from products where product_id = ?", new String[]{productId + ""});

        if (cursor.moveToFirst()) {
            int productIdColumn = cursor.getColumnIndex("product_id");
            int productName = cursor.getColumnIndex("product_name");
            int productType = cursor.getColumnIndex("product_type");
            int productStatus = cursor.getColumnIndex("product_status");
            int productNextStatus = cursor.getColumnIndex("product_next_status");
            int productStatusExpiration = cursor.getColumnIndex("product_status_expiration");
            int productConfirmation = cursor.getColumnIndex("product_confirmation");
            int googleIdColumn = cursor.getColumnIndex("google_id");

            product = new Product(
                    cursor.getString(productIdColumn),
                    cursor.getString(productName),
                    cursor.getInt(productType),
                    cursor.getInt(productStatus),
                    cursor.getInt(productNextStatus),
                    cursor.getLong(productStatusExpiration),
                    cursor.getString(productConfirmation),
                    cursor.getString(googleIdColumn)
            );
        }
        cursor.close();

        return product;
    }

    /**
     * Sets the order id as the confirmation and the status to 1, then saves through upsertProduct.
     * Since the row already exists, the stored confirmation is replaced only when it was null or
     * "-1".
     */
    public void markProductPurchased(String productId, String orderId) {
        try {
            Product product = getProductById(productId);
            product.setConfirmation(orderId);
            product.setProductStatus(1);
            upsertProduct(product);
        } catch (InvocationTargetException e) {
            LoggerProvider.getLogger().error("MainDBAPI", "updateProductOnPurchaseSuccess -> InvocationTargetException: " + e.getMessage());
        } catch (NullPointerException ex) {
            LoggerProvider.getLogger().error("MainDBAPI", "updateProductOnPurchaseSuccess -> NullPointerException: " + ex.getMessage());
        }
    }

    /**
     * Upserts the word list for one language. The return is the number of updated rows, or the row
     * id from the replace when no row matched.
     */
    public long insertMarketingModel(MarketingModel marketingModel) {
        Log.d("AAA_mm", "insertToMarketingModel");
        ContentValues args = new ContentValues();
        args.put("marketing_model_language_id", marketingModel.getLanguageId());
        args.put("marketing_model_words", marketingModel.getWords());
        args.put("marketing_model_date", marketingModel.getDate());

        synchronized (lock) {
            long result = writeDb.update("marketing_model_words", args, "marketing_model_language_id = ?", new String[]{marketingModel.getLanguageId()});
            if (result == 0) {
                // replace inserts the row, or deletes a conflicting row and inserts in its place
                // if the table has a unique constraint.
                result = writeDb.replace("marketing_model_words", null, args);
            }
            return result;
        }
    }

    /**
     * Returns an empty list when no row matches; if several rows share the language id, only the
     * last row's words are kept, because each pass replaces the list.
     */
    public ArrayList<String> getMarketingModelWords(String languageId) {
        ArrayList<String> words = new ArrayList<String>();

        String query = "select * from marketing_model_words where marketing_model_language_id = ?";

        Cursor cursor = readDb.rawQuery(query, new String[]{languageId + ""});
        if (cursor.moveToFirst()) {
            int productWords = cursor.getColumnIndex("marketing_model_words");
            do {
                String modelWords = cursor.getString(productWords);
                words = splitWords(modelWords);
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
        }
        cursor.close();

        return words;
    }

    /**
     * Splits on commas without trimming, so "cat, dog" gives "cat" and " dog"; String.split also
     * drops trailing empty pieces, so "a,b,," gives just "a" and "b".
     */
    private ArrayList<String> splitWords(String words) {
        ArrayList<String> splitWords = new ArrayList<String>(Arrays.asList(words.split(",")));
        return splitWords;
    }

    /**
     * Returns "0" when no row matches; with several rows, the date of the last row is returned.
     */
    public String getMarketingModelDate(String languageId) {
        String modelDate = "0";

        String query = "select * from marketing_model_words where marketing_model_language_id = ?";

        Cursor cursor = readDb.rawQuery(query, new String[]{languageId + ""});
        if (cursor.moveToFirst()) {
            int productDate = cursor.getColumnIndex("marketing_model_date");
            do {
                modelDate = cursor.getString(productDate);
            } while (cursor.moveToNext());
        } else {
            LoggerProvider.getLogger().info("MainDBAPI", context.getResources().getString(AppResources.StringIds.db_empty_cursor));
        }
        cursor.close();

        return modelDate;
    }

    /**
     * Returns 0 when the language has no retry row, the same value a fresh row gets from
     * setDownloadingNow.
     */
    public int getRetryStep(String languageId) {
        Cursor cursor = readDb.rawQuery("select * from languages_retry where language_code = ?", new String[]{languageId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("retry_step")) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saving a step always clears downloading_now; the row is inserted with the language code when
     * none exists yet.
     */
    public void setRetryStep(String languageId, int step) {
        ContentValues args = new ContentValues();
        args.put("retry_step", step);
        args.put("downloading_now", false);
        synchronized (lock) {
            int count = writeDb.update("languages_retry", args, "language_code = ?", new String[]{languageId});
            if (count == 0) {
                args.put("language_code", languageId);
                writeDb.insert("languages_retry", null, args);
            }
        }
    }

    /**
     * Creates the row with retry step 0 when the language has none yet, so
     * getLanguagesByRetryStep(0) finds it afterwards.
     */
    public void setDownloadingNow(String languageId, boolean downloadingNow) {
        ContentValues args = new ContentValues();
        args.put("downloading_now", downloadingNow);
        synchronized (lock) {
            int count = writeDb.update("languages_retry", args, "language_code = ?", new String[]{languageId});
            if (count == 0) {
                args.put("language_code", languageId);
                args.put("retry_step", 0);
                writeDb.insert("languages_retry", null, args);
            }
        }
    }

    /**
     * Never returns null; an empty list means no language is at that step.
     */
    public List<String> getLanguagesByRetryStep(int step) {
        List<String> result = new ArrayList<String>();

        Cursor cursor = readDb.rawQuery("select * from languages_retry where retry_step = ?", new String[]{step + ""});

        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("language_code");
                do {
                    result.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns null when the language has no retry row. ContentValues stores the boolean as an
     * integer, so it is read back as an int and any non-zero value means downloading.
     */
    public LanguageRetry getLanguageRetry(String languageId) {
        LanguageRetry languageRetry = null;

        Cursor cursor = readDb.rawQuery("select * from languages_retry where language_code = ?",
                new String[]{languageId});

        try {
            if (cursor.moveToFirst()) {
                int stepColumn = cursor.getColumnIndex("retry_step");
                int downloadingColumn = cursor.getColumnIndex("downloading_now");
                int step = cursor.getInt(stepColumn);
                boolean downloading = cursor.getInt(downloadingColumn) == 0 ? false : true;
                languageRetry = new LanguageRetry(languageId, step, downloading);
            }
        } finally {
            cursor.close();
        }
        return languageRetry;
    }
}
