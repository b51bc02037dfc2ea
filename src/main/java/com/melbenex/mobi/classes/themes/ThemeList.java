/*
 * Keeps the store's themes in two in-memory lists: owned themes, which have a purchase time above
 * zero, and available themes, which hold the rest. The constructor fills both from
 * ThemePaths.getAllThemes() plus a classic theme, then sorts owned themes newest purchase first
 * and available themes by position. verifyLicenses runs billing setup and then an asynchronous
 * inventory query, copies prices into both lists, and reports the outcome to a weakly held
 * LoadCallback. Callers read the lists by ThemeSource and index, search them by id, and move a
 * theme from available to owned with markPurchased.
 */
package com.melbenex.mobi.classes.themes;

import android.content.Context;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.billing.BillingHelper;
import com.melbenex.mobi.utils.billing.BillingResult;
import com.melbenex.mobi.utils.billing.Inventory;
import com.melbenex.mobi.utils.billing.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThemeList
{

    /**
     * Owned themes, kept newest purchase first by dateComparator once sorted.
     */
    private List<StoreTheme> myThemes = new ArrayList<>();
    /**
     * Themes not yet purchased, kept in ascending getPosition() order after construction.
     */
    private List<StoreTheme> availableThemes = new ArrayList<>();

    /*
     * Comparator to sort themes by position
     */
    private Comparator<StoreTheme> versionComparator = new Comparator<StoreTheme>()
    {
        public int compare(StoreTheme h1, StoreTheme h2)
        {
            // Ascending by position: positions 3 and 7 give -4, so the theme at 3 sorts first.
            return h1.getPosition() - h2.getPosition();
        }
    };

    /*
     * Comparator to sort themes by date purchased
     */
    private Comparator<StoreTheme> dateComparator = new Comparator<StoreTheme>()
    {
        public int compare(StoreTheme h1, StoreTheme h2)
        {
            // The signs are inverted so the order is descending: times 100 and 200 give -100,
            // which returns 1, so the theme bought at 200 comes first.
            long result = h1.getPurchaseTime() - h2.getPurchaseTime();
            if (result < 0)
                return 1;
            else if (result > 0)
                return -1;
            return 0;
        }
    };

    /**
     * Reads the available list directly, so an index outside 0..size-1 throws from List.get.
     */
    public StoreTheme getAvailableAt(int index)
    {
        return availableThemes.get(index);
    }

    public int countThemes(ThemeSource source)
    {
        int size = 0;
        // Any source other than AVAILABLE or MY counts as an empty list.
        switch (source)
        {
            case AVAILABLE:
                size = availableThemes.size();
                break;
            case MY:
                size = myThemes.size();
                break;
            default:
                size = 0;
                break;
        }

        return size;
    }

    public StoreTheme getThemeAt(ThemeSource source, int index)
    {
        StoreTheme theme = null;
        // Unknown sources yield null rather than throwing; an out-of-range index still throws from
        // List.get.
        switch (source)
        {
            case AVAILABLE:
                theme = availableThemes.get(index);
                break;
            case MY:
                theme = myThemes.get(index);
                break;
            default:
                theme = null;
                break;
        }

        return theme;
    }

    public void setThemesEnabled(boolean enable)
    {
        for (StoreTheme item : myThemes)
        {
            item.setAvailable(enable);
        }
        for (StoreTheme item : availableThemes)
        {
            item.setAvailable(enable);
        }
    }

    public StoreTheme findThemeByName(String productId)
    {
        // Owned themes are searched first, so if an id appeared in both lists the owned entry
        // would be returned.
        StoreTheme theme = findInList(myThemes, productId);
        if (theme == null)
        {
            theme = findInList(availableThemes, productId);
        }
        return theme;
    }

    private static StoreTheme findInList(List<StoreTheme> list, String productId)
    {
        StoreTheme theme = null;
        // Compares the given id against each theme's getThemeId() and returns the first match, or
        // null when none matches or the list is empty.
        for (StoreTheme t : list)
        {
            if (t.getThemeId().equals(productId))
            {
                theme = t;
                break;
            }
        }
        return theme;
    }

    /*
     * Idempotent move from available to mine
     */
    public void markPurchased(String productId)
    {
        StoreTheme theme;

        // Only the available list is searched, so a second call for the same id finds nothing and
        // changes nothing. Re-sorting keeps the newest-first order after the append.
        theme = findInList(availableThemes, productId);
        if (theme != null)
        {
            availableThemes.remove(theme);
            myThemes.add(theme);
            Collections.sort(myThemes, dateComparator);
        }
    }

    public void addThemeToList(StoreTheme theme)
    {
        // A purchase time of 0 or less routes the theme to the available list. No sorting happens
        // here; the constructor sorts once after every add.
        if (theme.getPurchaseTime() > 0)
        {
            myThemes.add(theme);
        }
        else
        {
            availableThemes.add(theme);
        }
    }

    public ThemeList(boolean updateLicenses, LoadCallback activity)
    {
        List<StoreTheme> themes = ThemePaths.getAllThemes();
        // The classic theme is prepended before routing, so it lands in whichever list its own
        // purchase time selects.
        themes.add(0, StoreTheme.createClassicTheme());
        for (StoreTheme storeTheme : themes)
        {
            addThemeToList(storeTheme);
        }
        Collections.sort(myThemes, dateComparator);
        Collections.sort(availableThemes, versionComparator);
        if (updateLicenses)
        {
            verifyLicenses(activity);
        }
    }

    public void verifyLicenses(LoadCallback owner)
    {
        final Context context = KiboApplication.getInstance();
        // Billing callbacks arrive later, so the owner is held weakly and each callback checks
        // that it is still reachable.
        final WeakReference<LoadCallback> callbackRef = new WeakReference<LoadCallback>(owner);

        String base64PublicKey = context.getResources().getString(AppResources.StringIds.app_public_key_base64_encoded);
        final BillingHelper billingHelper = new BillingHelper(context, base64PublicKey);
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener()
        {
            @Override
            public void onSetupFinished(BillingResult result)
            {
                // If setup fails, the owner gets false and no inventory query is made.
                if (!result.isSuccess())
                {
                    LoadCallback dir = callbackRef.get();
                    if (dir != null)
                        dir.onLicensesVerified(false);
                    return;
                }

                List<String> allIds = new ArrayList<String>();

                // Only ids of themes still in the available list at this moment are queried, yet
                // the prices are applied to both lists.
                for (StoreTheme st : availableThemes)
                    allIds.add(st.getProductId());

                BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener()
                {
                    @Override
                    public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
                    {
                        // The query's result code is not inspected; a null inventory leaves prices
                        // unchanged, and the owner is still told true.
                        applyPurchaseInfo(availableThemes, inventory);
                        applyPurchaseInfo(myThemes, inventory);
                        LoadCallback dir = callbackRef.get();
                        if (dir != null)
                            dir.onLicensesVerified(true);
                    }
                };

                billingHelper.queryInventoryAsync(true, allIds, inventoryListener);
            }
        });
    }

    private void applyPurchaseInfo(List<StoreTheme> list, Inventory inventory)
    {
        // Each theme that has a Purchase in the inventory gets that purchase's price as its price
        // text; themes without one keep their current text.
        if (inventory != null)
        {
            for (StoreTheme s : list)
            {
                Purchase p = inventory.getPurchase(s.getProductId());
                if (p != null)
                    s.setPriceText(p.getPrice());
            }
        }
    }

    public int indexOfTheme(ThemeSource source, StoreTheme theme)
    {
        int result = -1;
        // Every source except MY searches the available list. Matching is by theme id, so a
        // different object with the same id is found, and -1 means no match.
        List<StoreTheme> list = (source == ThemeSource.MY ? myThemes : availableThemes);
        for (int i = 0; i < list.size(); i++)
        {
            if (theme.getThemeId().equals(list.get(i).getThemeId()))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    public void releaseAll()
    {
        // Recycles the bitmaps of every theme in both lists; the themes themselves stay in the
        // lists.
        releaseList(availableThemes);
        releaseList(myThemes);
    }

    private void releaseList(List<StoreTheme> s)
    {
        for (StoreTheme t : s)
        {
            t.recycleBitmaps();
        }
    }

    public void updateMyThemes()
    {
        // Calls markBuyable on each owned theme and leaves available themes untouched.
        for (StoreTheme t : myThemes)
        {
            t.markBuyable();
        }
    }
}
