/*
 * An activity that hosts the theme store. It first shows a tabbed pager of theme lists, backed by
 * a ThemeList that is built in onCreate and shared with fragments through getThemeStore. It can
 * replace its whole layout with a full-screen preview pager for one theme and then switch back.
 * Each switch resets the content view, removes every attached fragment and rebuilds the adapters.
 * viewState is non-null only while the preview is shown, and back presses use it to return to the
 * list. A static flag, guarded by the class lock, records whether the activity is between onStart
 * and onStop.
 */
package com.melbenex.mobi.activities.themes;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.TrackingFragmentActivity;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.classes.themes.LoadCallback;
import com.melbenex.mobi.classes.themes.StoreTheme;
import com.melbenex.mobi.classes.themes.ThemeList;
import com.melbenex.mobi.classes.themes.ThemeListAdapter;
import com.melbenex.mobi.classes.themes.ThemeListFragment;
import com.melbenex.mobi.classes.themes.ThemePagerAdapter;
import com.melbenex.mobi.classes.themes.ThemeSource;
import com.melbenex.mobi.classes.themes.ThemeTabsAdapter;
import com.melbenex.mobi.classes.themes.ThemeViewMode;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.billing.InAppPurchaseManager;

import java.util.List;

public class ActThemes extends TrackingFragmentActivity {

    /**
     * Theme data shared by the list and pager fragments. It is built in onCreate, may be replaced
     * by refreshThemeStore and is released in onDestroy.
     */
    private ThemeList themeStore;

    /**
     * Rebuilt by setupStorePager whenever the list layout is restored, so these fields always
     * refer to the views currently on screen.
     */
    private ViewPager storePager;
    private ThemeTabsAdapter storeAdapter;
    /**
     * Can be null, so every tracking call below checks it first.
     */
    private EventManager analytics;
    /**
     * The adapter state of the list that opened the preview. Non-null means preview mode, and its
     * selected position becomes the tab offset when the list is rebuilt.
     */
    private ThemeListAdapter viewState;

    /**
     * True between onStart and onStop; read and written only under the ActThemes.class lock.
     */
    private static boolean themesVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = EventManager.getInstance(KiboApplication.getInstance());
        viewState = null;
        themeStore = new ThemeList(false, null);
        // The layout must be set before setupBackButton and setupStorePager, because both look up
        // views in it.
        setContentView(AppResources.LayoutRes.layout_theme_store);
        setupBackButton();
        setupStorePager(0);
        // License verification reports whether anything changed. Only then are the
        // ThemeListFragments found among the attached fragments told to refresh their adapters.
        themeStore.verifyLicenses(new LoadCallback() {
            @Override
            public void onLicensesVerified(boolean didChange) {
                if(didChange) {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if(fragments != null)
                        for(Fragment f : fragments)
                            if(f != null && f instanceof ThemeListFragment)
                                ((ThemeListFragment)f).refreshAdapter();
                }
            }
        });
        if (analytics != null)
            analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEMES_LIST_OPENED,
                    KeyboardAnalytics.buildEventJson("Source", "fromStore"), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEMES_LIST_OPENED));
    }

    /**
     * Hides the My Themes search if that fragment exists, so the search is not left open while the
     * activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ThemeListFragment myThemesFragment = storeAdapter.getMyThemesFragment();
        if(myThemesFragment != null)
            myThemesFragment.hideSearch();
    }

    /**
     * Must be called again after every setContentView with the store layout, because the old
     * button view is replaced.
     */
    private void setupBackButton() {
        findViewById(AppResources.IdRes.imgBackToKeyboardStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(analytics != null)
                    analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEME_ITEM_CLICK,
                            KeyboardAnalytics.buildEventJson("Item", "back"), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_ITEM_BACK));
                ActThemes.this.finish();
                ActThemes.this.storeAdapter.getMyThemesFragment().hideSearch();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the theme list holds once the activity is gone.
        themeStore.releaseAll();
    }

    public ThemeList getThemeStore() {
        return themeStore;
    }

    /**
     * Enters preview mode. viewState must be non-null, since it is used at once. Fragments are
     * removed in one transaction so the list fragments do not stay attached to views that have
     * been discarded. A new ThemePagerAdapter is then built on the same viewState and opens at the
     * theme's position.
     */
    public void showThemePager(StoreTheme theme, ThemeListAdapter viewState) {
        this.viewState = viewState;
        viewState.setViewMode(ThemeViewMode.PAGER);
        setContentView(AppResources.LayoutRes.lo_act_theme_pager);

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        FragmentTransaction transaction = fm.beginTransaction();
        for(Fragment f : fragments)
            if (f != null)
                transaction.remove(f);
        transaction.commit();

        final ViewPager pager = (ViewPager)findViewById(AppResources.IdRes.pagerThemes);
        ThemePagerAdapter pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), viewState);
        pager.setAdapter(pagerAdapter);
        // positionOf(theme) picks the starting page. For example, if the theme is third in the
        // list, the pager opens on item 2.
        pager.setCurrentItem(viewState.positionOf(theme));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {}

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Runs on every scroll-state change, but the swipe event is sent only at
                    // SCROLL_STATE_IDLE, so at most once per settled swipe.
                    StoreTheme pagerTheme = themeStore.getAvailableAt(pager.getCurrentItem());
                    if (state == ViewPager.SCROLL_STATE_IDLE && analytics != null)
                        analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEME_PREVIEW_OPENED_BY_SWIPE,
                                KeyboardAnalytics.buildEventJson("themeItemId", pagerTheme.getThemeId(),
                                        "themeItemTitle", pagerTheme.getTitle()),
                                KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEME_PREVIEW_OPENED));
                }
            }
        );

        // Opening a preview sends two events: an item click tagged with the tab "newThemes", then
        // the preview-opened event.
        if(analytics != null) {
            analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEME_ITEM_CLICK, KeyboardAnalytics.buildEventJson(
                    "themeItemId", theme.getThemeId(), "themeItemTitle", theme.getTitle(), "tabName", "newThemes"),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_ITEM_TAB_NEW_THEME_SELECTED));
            analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEME_PREVIEW_OPENED,
                    KeyboardAnalytics.buildEventJson("themeItemId", theme.getThemeId(), "themeItemTitle", theme.getTitle()),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEME_PREVIEW_OPENED));
        }
    }

    /**
     * The offset is passed to ThemeTabsAdapter. onCreate passes 0, and showThemeList passes the
     * preview's selected position.
     */
    private void setupStorePager(int newThemesOffset) {
        storePager = (ViewPager)findViewById(AppResources.IdRes.viewPagerThemeStore);
        storeAdapter = new ThemeTabsAdapter(getSupportFragmentManager(), newThemesOffset);
        storePager.setAdapter(storeAdapter);
        storePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When tab 0 is selected while a view has focus, the My Themes search is hidden.
                if(position == 0) {
                    View focus = getCurrentFocus();
                    ThemeListFragment myThemesFragment = storeAdapter.getMyThemesFragment();
                    if(focus != null && myThemesFragment != null) {
                        myThemesFragment.hideSearch();
                    }
                }
                // The page title of the selected tab is sent as the analytics item.
                if(analytics != null)
                    analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_THEME_ITEM_CLICK,
                            KeyboardAnalytics.buildEventJson("Item", storeAdapter.getPageTitle(position).toString()),
                            KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_TAB_SELECTED));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(AppResources.IdRes.tabLayoutThemeStore);
        // Binding the tabs to the pager makes them follow the adapter's page titles and page
        // changes.
        tabLayout.setupWithViewPager(storePager);
    }

    /**
     * Does nothing unless the preview is shown. It reverses showThemePager in four steps: list
     * mode, store layout and back button, removal of the preview fragments, then new tabs.
     */
    private void showThemeList() {
        if(viewState != null) {
            viewState.setViewMode(ThemeViewMode.LIST);
            setContentView(AppResources.LayoutRes.layout_theme_store);
            setupBackButton();

            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            FragmentTransaction transaction = fm.beginTransaction();
            for(Fragment f : fragments)
                if (f != null)
                    transaction.remove(f);
            transaction.commit();

            setupStorePager(viewState.getSelectedPosition());
            // Cleared last, because setupStorePager reads the selected position from viewState.
            viewState = null;
        }
    }

    /**
     * AVAILABLE maps to tab 0 and every other source to tab 1. showThemeList runs first so that
     * storePager refers to the current layout and not a discarded one.
     */
    public void selectTab(ThemeSource source) {
        showThemeList();
        storePager.setCurrentItem(source == ThemeSource.AVAILABLE ? 0 : 1);
    }

    /**
     * Refreshes the new-themes list and tells My Themes that a theme was inserted at position 0.
     */
    public void reloadStore() {
        storeAdapter.getNewThemesFragment().refreshList();
        storeAdapter.getMyThemesFragment().onThemeInserted(0);
    }

    /**
     * In preview mode, back returns to the list instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if(viewState != null)
            showThemeList();
        else
            super.onBackPressed();
    }

    /**
     * Builds a new ThemeList(true, callback) only when there is none or it has zero available
     * themes. With a count of 0 a new list is made; with 5 the same instance is kept. Either way
     * the store is then handed to both tab fragments.
     */
    public void refreshThemeStore() {
        if (themeStore==null || themeStore.countThemes(ThemeSource.AVAILABLE) == 0)
            themeStore = new ThemeList(true, new LoadCallback() {
                @Override
                public void onLicensesVerified(boolean didChange) {
                    if(didChange) {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        if(fragments != null)
                            for(Fragment f : fragments)
                                if(f != null)
                                    ((ThemeListFragment)f).refreshAdapter();
                    }
                }
            });
        if(storeAdapter != null) {
            storeAdapter.getNewThemesFragment().addTheme(themeStore);
            storeAdapter.getMyThemesFragment().addTheme(themeStore);
        }
    }

    /**
     * This runs on every start. If the intent carries "SOURCE_MODE", the matching tab is selected
     * again, which also leaves preview mode.
     */
    @Override
    protected void onStart() {
        super.onStart();
        synchronized (ActThemes.class) {
            themesVisible = true;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("SOURCE_MODE")) {
            selectTab((ThemeSource)bundle.get("SOURCE_MODE"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        synchronized (ActThemes.class) {
            themesVisible = false;
        }
    }

    /**
     * Synchronizing on the class lock lets callers on other threads see the latest value written
     * by onStart or onStop.
     */
    public static boolean isThemesVisible() {
        synchronized (ActThemes.class) {
            return themesVisible;
        }
    }

    /**
     * The purchase manager handles results first. Only results it does not handle reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!InAppPurchaseManager.getInstance(this).handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Safe to call from any thread: updateMyThemes is always run on the main thread.
     */
    public void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                themeStore.updateMyThemes();
            }
        });
    }

}
