/*
 * Binds store themes from a ThemeList into a RecyclerView of two-column cards and, through
 * createPagerItem, into full pages for a pager. Each card shows one of five state panels (buy, in
 * progress, try again, my themes, download), picked from the tab type and the theme's download
 * status. Bus events are routed back to the UI thread, where they either rebind one cached view by
 * theme id or refresh every row. The constructor registers with the EventBus, so release must be
 * called when the adapter is discarded. Batches of updateTheme calls can be wrapped in pauseNotify
 * and resumeNotify so the rows are redrawn only once.
 */
package com.melbenex.mobi.classes.themes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.BusEventFlag;
import com.melbenex.mobi.bus.BusEventId;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.process.DownloadError;
import com.melbenex.mobi.process.DownloadStatus;
import com.melbenex.mobi.process.ThemeDownloader;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.network.NetworkChecker;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder>
{
    /**
     * Tab this adapter serves; it picks the slice of dataSource used for counts, positions and
     * lookups, and decides whether cards show the buy panel.
     */
    private ThemeSource tabType;
    /**
     * Chooses between list binding and pager binding in bindItem; starts as LIST.
     */
    private ThemeViewMode viewMode;
    private ThemeList dataSource;
    /**
     * Supplies the hosting activity, which may be null, and is passed to theme taps and as a
     * download listener.
     */
    private ThemeCallback activityHolder;
    private ActThemes themesActivity;
    private EventManager analytics;
    /**
     * Mirrors the last BusEventFlag received; before any flag arrives it holds the connectivity
     * check made in the constructor.
     */
    private boolean freeOnly;

    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Card width in pixels, computed once in the constructor; each card's height is derived from
     * it per theme.
     */
    private int itemWidth;

    /**
     * Maps theme id to the view most recently bound for that theme, so a single theme can be
     * rebound without a full refresh. A rebind overwrites the entry, and entries are removed only
     * by release.
     */
    private android.support.v4.util.ArrayMap<String, View> viewCache;
    private String searchText = "";
    private int currentIndex = 0;
    /**
     * Position of the last page built by createPagerItem.
     */
    private int selectedPosition = 0;
    private ThemeDownloadListener clickListener;
    /**
     * While true, updateTheme changes data without calling notifyDataSetChanged.
     */
    private boolean notifyPaused = false;

    public ThemeListAdapter(ThemeSource tabType, ThemeList dataSource, ThemeDownloadListener clickListener, ThemeCallback activityHolder)
    {
        this.tabType = tabType;
        this.viewMode = ThemeViewMode.LIST;
        // The activity is cast to ActThemes, so constructing the adapter under any other activity
        // throws; switchToMyThemes depends on this reference.
        this.themesActivity = (ActThemes)activityHolder.getActivity2();
        this.dataSource = dataSource;
        this.analytics = EventManager.getInstance(KiboApplication.getInstance());
        this.viewCache = new android.support.v4.util.ArrayMap<>();
        this.clickListener = clickListener;
        this.activityHolder = activityHolder;
        this.freeOnly = NetworkChecker.isConnected();

        // Registration is what makes the two onEvent overloads receive bus events; release undoes
        // it.
        EventBus.getInstance().register(this);

        inflater = (LayoutInflater)KiboApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = KiboApplication.getInstance().getResources();
        // For example, a 1080 px wide screen with left and right offsets of 24 px each gives (1080
        // - 48) / 2 = 516 px per card.
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        float offsetLeft = resources.getDimension(AppResources.dimen.theme_fragment_list_offset_left_dimen);
        float offsetRight = resources.getDimension(AppResources.dimen.theme_fragment_list_offset_right_dimen);
        // items are laid out two per row
        itemWidth = (int) ((screenWidth - offsetLeft - offsetRight) / 2.0f);

    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setDataSource(ThemeList dataSource)
    {
        this.dataSource = dataSource;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the mode; views already on screen keep their current binding until they are
     * bound again.
     */
    public void setViewMode(ThemeViewMode newMode)
    {
        if (this.viewMode != newMode)
        {
            this.viewMode = newMode;
        }
    }

    /**
     * Undoes the constructor's bus registration and drops every cached view.
     */
    public void release()
    {
        EventBus.getInstance().unregister(this);
        this.viewCache.clear();
    }

    /**
     * Handles a bus event naming a theme id. A theme already in the list has its cached view
     * rebound on the UI thread, and the listener is told of the update. An id missing from the
     * list is looked up through ThemePaths; if found, it is appended to the list and every row is
     * refreshed. Ids found in neither place are ignored.
     */
    public void onEvent(BusEventId event)
    {
        String themeId = event.getId();
        StoreTheme theme = findTheme(themeId);

        if (theme != null)
        {
            refreshThemeAsync(themeId);
            clickListener.onThemeUpdated(theme);
        }
        else
        {
            theme = ThemePaths.findTheme(themeId);
            if (theme != null)
            {
                dataSource.addThemeToList(theme);
                refreshAll();
            }
        }
    }

    /**
     * Posts the rebind to the UI thread, so the view work runs there whichever thread delivered
     * the event; nothing happens when no activity is available.
     */
    private void refreshThemeAsync(final String themeId)
    {
        Activity activity = this.activityHolder.getActivity2();
        if (activity != null)
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshThemeView(themeId);
                }
            });
    }

    /**
     * Posts a full redraw to the UI thread; it is skipped when no activity is available.
     */
    public void refreshAll()
    {
        Activity activity = this.activityHolder.getActivity2();
        if (activity != null)
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyDataSetChanged();
                }
            });
    }

    public int positionOf(StoreTheme theme)
    {
        return dataSource.indexOfTheme(tabType, theme);
    }

    private StoreTheme findTheme(String id)
    {
        return dataSource.findThemeByName(id);
    }

    /**
     * Rebinds an already inflated view, building a fresh holder around it only to look up its
     * child views again; in pager mode the view goes to bindPagerItem instead.
     */
    private void bindItem(View layoutView, StoreTheme theme)
    {
        ThemeViewHolder holder = new ThemeViewHolder(layoutView);
        if (viewMode == ThemeViewMode.LIST)
            bindListItem(holder, theme);
        else
            bindPagerItem(layoutView, theme);
    }

    /**
     * Used both by onBindViewHolder and, through bindItem, by refreshThemeView. It sizes the card
     * to the theme's preview ratio, records the view in viewCache, starts the preview load when
     * needed and then shows exactly one state panel.
     */
    private void bindListItem(final ThemeViewHolder holder, final StoreTheme theme)
    {
        theme.addDownloadListener(activityHolder);

        holder.listItemLayout.setVisibility(View.VISIBLE);
        // The height follows the preview aspect ratio, rounded up; a width of 516 and a ratio of
        // 1.5 give ceil(344.0) = 344 px.
        int height = (int) Math.ceil(itemWidth / theme.getPreviewAspectRatio());
        holder.itemView.getLayoutParams().height = height;
        holder.pagerItemLayout.setVisibility(View.GONE);

        // saving the view to optimize subsequent access
        holder.itemView.setTag(theme);
        // Because rows are recycled, this view may later show another theme, which is why
        // refreshThemeView compares the tag with the id before rebinding.
        this.viewCache.put(theme.getThemeId(), holder.itemView);

        // The tag stops the preview load from restarting when the same theme is rebound to the
        // same image view; when loading finishes, the callback updates the slow-network overlay on
        // the UI thread.
        if (holder.previewImage.getTag(AppResources.IdRes.idTheme) != theme)
        {
            holder.previewImage.setTag(AppResources.IdRes.idTheme, theme);
            theme.loadSmallPreview(holder.previewImage, new Runnable()
            {
                @Override
                public void run()
                {
                    Activity activity = activityHolder.getActivity2();
                    if (activity != null)
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                holder.slowNetworkLayout.setVisibility(theme.isPreviewReady() ? View.GONE : View.VISIBLE);
                            }
                        });
                }
            });
        }

        holder.nameText.setText(theme.getTitle());
        // Also set right away, covering previews that were already ready and those still loading.
        holder.slowNetworkLayout.setVisibility(theme.isPreviewReady() ? View.GONE : View.VISIBLE);
        CompatUtils.setViewBackground(holder.mainLayout, KiboApplication.getInstance().getResources().getDrawable(AppResources.DrawableRes.theme_list_item_background_normal));

        // Available-tab cards always show the buy panel, whatever the download state. On other
        // tabs the download status picks the panel, and any status not matched here is shown as
        // progress.
        if (tabType == ThemeSource.AVAILABLE)
        {
            bindBuyState(holder, theme);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickListener.onThemeClicked(theme);
                }
            });
        }
        else if (theme.getDownloadStatus() == DownloadStatus.DONE)
        {
            bindMyThemeState(holder, theme);
        }
        else
        if (theme.getDownloadStatus().isError())
            bindErrorState(holder, theme);
        else if (theme.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED)
            bindNotDownloadedState(holder, theme);
        else
            bindDownloadState(holder, theme);

        // The long press returns whatever ensureLoggedIn reports, which tells Android whether the
        // press was consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                return theme.ensureLoggedIn(activityHolder);
            }
        });
    }

    /**
     * Shows only the buy panel and styles its label as free or buy according to the theme's
     * pricing.
     */
    private void bindBuyState(ThemeViewHolder holder, StoreTheme theme)
    {
        holder.buyNewLayout.setVisibility(View.VISIBLE);
        holder.inProcessLayout.setVisibility(View.GONE);
        holder.tryAgainLayout.setVisibility(View.GONE);
        holder.myThemesLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);

        Resources resources = KiboApplication.getInstance().getResources();
        if (theme.getPricing() == ProductStatus.FREE)
        {
            holder.buyFreeText.setText(AppResources.StringIds.theme_list_item_text_free);
            CompatUtils.setViewBackground(holder.buyFreeText, resources.getDrawable(AppResources.DrawableRes.theme_list_item_text_free_background));
            holder.buyFreeText.setTextColor(resources.getColor(AppResources.ColorRes.theme_list_item_free_text_color));
        }
        else
        {
            holder.buyFreeText.setText(AppResources.StringIds.theme_list_item_text_buy);
            CompatUtils.setViewBackground(holder.buyFreeText, resources.getDrawable(AppResources.DrawableRes.theme_list_item_text_buy_background));
            holder.buyFreeText.setTextColor(resources.getColor(AppResources.ColorRes.theme_list_item_buy_text_color));
        }

        setupPurchaseClick(holder.buyFreeText, theme);
        holder.priceText.setText(theme.getPriceText());
    }

    /**
     * Shared by list cards and pager pages. After the theme handles the tap, a free theme with a
     * purchase time above zero is treated as acquired: the screen moves to the My tab and marks
     * the theme there. An analytics event is sent when analytics is available.
     */
    private void setupPurchaseClick(View btnBuy, final StoreTheme theme)
    {
        btnBuy.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                theme.handleTap(activityHolder);

                                if (theme.getPricing() == ProductStatus.FREE && theme.getPurchaseTime() > 0)
                                {
                                    // switching to "my themes" tab, then selecting this theme
                                    switchToMyThemes(theme.getThemeId());

                                    if (analytics != null)
                                        analytics.trackEvent
                                                (
                                                        EventCategory.GA_CAT_STORE,
                                                        StoreAction.GA_ACT_STORE_FREE_THEME_ACQUIRED,
                                                        KeyboardAnalytics.buildEventJson("ThemeName", theme.getTitle()),
                                                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_FREE_THEME_ACQUIRED));
                                }
                            }
                        }
                );
    }

    /**
     * Shows only the progress panel; the label depends on whether the theme is downloading or
     * post-processing, and any other status leaves the label as it was.
     */
    private void bindDownloadState(ThemeViewHolder holder, final StoreTheme theme)
    {
        holder.buyNewLayout.setVisibility(View.GONE);
        holder.inProcessLayout.setVisibility(View.VISIBLE);
        holder.tryAgainLayout.setVisibility(View.GONE);
        holder.myThemesLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);

        DownloadStatus status = theme.getDownloadStatus();
        switch(status)
        {
            case DOWNLOADING:
                // Dividing by 1,048,576 and formatting with one decimal turns 3,145,728 into
                // "3.0", followed by " MB"; the separator follows the default locale.
                double mb = theme.getPrice() / (1024.0 * 1024.0);
                holder.downloadingText.setText(resources.getString(AppResources.StringIds.theme_downloading) + String.format("%.1f", mb) + " MB");
                break;
            case POST_PROCESSING:
                holder.downloadingText.setText(AppResources.StringIds.theme_installing);
                break;
        }

        // Progress is read from the shared downloader's state for this theme id; a negative
        // percent leaves the bar unchanged.
        int progress = ThemeDownloader.getInstance().newRequest(theme.getThemeId()).requestState().getPercent();
        if (progress >= 0)
            holder.downloadProgress.setProgress(progress);

        holder.stopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                theme.handleTap(activityHolder);
            }
        });
    }

    /**
     * Shows only the try-again panel. The message is hidden when the error id is 0 or the theme is
     * cancelling; otherwise ThemePaths builds the text from the id and the second value.
     */
    private void bindErrorState(ThemeViewHolder holder, final StoreTheme theme)
    {
        holder.buyNewLayout.setVisibility(View.GONE);
        holder.inProcessLayout.setVisibility(View.GONE);
        holder.tryAgainLayout.setVisibility(View.VISIBLE);
        holder.myThemesLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);

        DownloadError error = theme.getDownloadProgress();
        int id = error.getCode();
        int errorCode = error.getPercent();

        if (id == 0 || theme.getDownloadStatus() == DownloadStatus.CANCELLING)
            holder.errorText.setVisibility(View.GONE);
        else
        {
            holder.errorText.setText(ThemePaths.getErrorMessage(id, errorCode));
            holder.errorText.setVisibility(View.VISIBLE);
        }

        holder.tryAgainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                theme.handleTap(activityHolder);
            }
        });
    }

    /**
     * Shows only the my-themes panel, where the check image reflects isOwned; tapping the card
     * hands the tap to the theme and logs a theme-change event.
     */
    private void bindMyThemeState(ThemeViewHolder holder, final StoreTheme theme)
    {
        holder.buyNewLayout.setVisibility(View.GONE);
        holder.inProcessLayout.setVisibility(View.GONE);
        holder.tryAgainLayout.setVisibility(View.GONE);
        holder.myThemesLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);

        holder.activeImage.setImageResource(theme.isOwned() ? AppResources.DrawableRes.theme_list_item_img_selected_theme_img : AppResources.DrawableRes.theme_list_item_img_unselected_theme_img);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                theme.handleTap(activityHolder);

                if (analytics != null)
                    analytics.trackEvent
                            (
                                    EventCategory.GA_CAT_STORE,
                                    StoreAction.GA_ACT_THEME_THEME_CHANGED,
                                    KeyboardAnalytics.buildEventJson
                                            (
                                                    "Source", "MyThemeScreen",
                                                    "themeActiveNew", theme.getTitle()
                                            ),
                                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_CHANGED_VIA_MY_THEMES_SCREEN));
            }
        });
    }

    /**
     * Shows only the download panel, whose button hands the tap to the theme.
     */
    private void bindNotDownloadedState(ThemeViewHolder holder, final StoreTheme theme)
    {
        holder.buyNewLayout.setVisibility(View.GONE);
        holder.inProcessLayout.setVisibility(View.GONE);
        holder.tryAgainLayout.setVisibility(View.GONE);
        holder.myThemesLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);

        holder.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                theme.handleTap(activityHolder);
            }
        });
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Builds a standalone pager page. It inflates the shared item layout without a parent, hides
     * the list part, caches the page under the theme id so bus events can rebind it, and records
     * the position as selected.
     */
    public View createPagerItem(int position)
    {
        selectedPosition = position;
        StoreTheme theme = dataSource.getThemeAt(tabType, position);
        View pageView = inflater.inflate(AppResources.LayoutRes.lo_theme_menu_item, null);
        View listItemLayout = pageView.findViewById(AppResources.IdRes.themeListItemLayout);
        View pagerItemLayout = pageView.findViewById(AppResources.IdRes.themePagerItemLayout);
        listItemLayout.setVisibility(View.GONE);
        pagerItemLayout.setVisibility(View.VISIBLE);
        pageView.setTag(theme);
        this.viewCache.put(theme.getThemeId(), pageView);
        bindPagerItem(pagerItemLayout, theme);
        return pageView;
    }

    private void bindPagerItem(View pageView, final StoreTheme theme)
    {
        theme.addDownloadListener(activityHolder);
        theme.loadBigPreview((ImageView) pageView.findViewById(AppResources.IdRes.pager_ivThemePreview));
        ((TextView) pageView.findViewById(AppResources.IdRes.pager_txtThemeName)).setText(theme.getTitle());
        ((TextView) pageView.findViewById(AppResources.IdRes.pager_txtThemeDescription)).setText(theme.getDescription());
        ((TextView) pageView.findViewById(AppResources.IdRes.pager_txtThemePrice)).setText(theme.getPriceText());

        // setting up the buy button
        TextView btnBuy = (TextView) pageView.findViewById(AppResources.IdRes.pager_btnBuyDownloaded);
        if (theme.getPricing() == ProductStatus.FREE)
        {
            btnBuy.setText(resources.getString(AppResources.StringIds.theme_pager_item_btn_download_text_download));
            btnBuy.setTextColor(resources.getColor(AppResources.ColorRes.theme_pager_item_btn_download_text_color));
            CompatUtils.setViewBackground(btnBuy, resources.getDrawable(AppResources.DrawableRes.theme_pager_item_btn_download_background_shape));
        }
        else
        {
            btnBuy.setText(resources.getString(AppResources.StringIds.theme_pager_item_btn_buy_text_buy));
            btnBuy.setTextColor(resources.getColor(AppResources.ColorRes.theme_pager_item_btn_buy_text_color));
            CompatUtils.setViewBackground(btnBuy, resources.getDrawable(AppResources.DrawableRes.theme_pager_item_btn_buy_background_shape));
        }
        setupPurchaseClick(btnBuy, theme);
    }

    /**
     * Relies on the ActThemes reference taken in the constructor. The tab changes at once, while
     * activation and the store reload are posted to the calling thread's looper, so they run after
     * the tab change has been handled. The Handler binds to the calling thread's looper, so the
     * call must come from a thread that has one, such as the UI thread.
     */
    public void switchToMyThemes(final String themeId)
    {
        // switching to "my themes" tab
        themesActivity.selectTab(ThemeSource.MY);

        // selecting this theme once the tab switch has been handled
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                activateTheme(themeId);
                themesActivity.reloadStore();
            }
        }, 0);
    }

    /**
     * Rebinds only when the cached view still carries the theme with this id, since recycling may
     * have given it to another theme; ids with no cached view are ignored.
     */
    public void refreshThemeView(String themeId)
    {
        View layoutView = viewCache.get(themeId);
        if (layoutView != null)
        {
            StoreTheme theme = (StoreTheme) layoutView.getTag();
            if (theme != null && theme.getThemeId().equals(themeId))
                bindItem(layoutView, theme);
        }
    }

    /**
     * Inflates against the parent for layout params without attaching; the data is bound in
     * onBindViewHolder.
     */
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.lo_theme_menu_item, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(layoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position)
    {
        StoreTheme theme = dataSource.getThemeAt(tabType, position);
        bindListItem(holder, theme);
    }

    @Override
    public int getItemCount()
    {
        return dataSource.countThemes(tabType);
    }

    /**
     * Looks up every child view of the shared item layout once. The layout holds both the list and
     * pager parts, and the bind methods toggle the five state panels of the list part.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the same view as the inherited itemView.
         */
        private View itemView;

        private View listItemLayout;
        private View pagerItemLayout;

        private ImageView previewImage;
        private TextView nameText;
        private View slowNetworkLayout;
        private View mainLayout;

        private View buyNewLayout;
        private TextView priceText;
        private TextView buyFreeText;

        private View inProcessLayout;
        private TextView downloadingText;
        private ProgressBar downloadProgress;
        private ImageButton stopButton;

        private View tryAgainLayout;
        private TextView errorText;
        private Button tryAgainButton;

        private View myThemesLayout;
        private ImageView activeImage;

        private View downloadLayout;
        private Button downloadButton;

        public ThemeViewHolder(View layoutView)
        {
            super(layoutView);

            this.itemView = layoutView;

            listItemLayout = layoutView.findViewById(AppResources.IdRes.themeListItemLayout);
            pagerItemLayout = layoutView.findViewById(AppResources.IdRes.themePagerItemLayout);

            previewImage = (ImageView) layoutView.findViewById(AppResources.IdRes.list_item_imageViewThemePreview);
            nameText = (TextView) layoutView.findViewById(AppResources.IdRes.list_item_txtThemeName);
            slowNetworkLayout = layoutView.findViewById(AppResources.IdRes.list_item_lo_slow_network);
            mainLayout = layoutView.findViewById(AppResources.IdRes.theme_list_item_main_layout);

            buyNewLayout = layoutView.findViewById(AppResources.IdRes.list_item_lolinThemeBuyNewTheme);
            priceText = (TextView) layoutView.findViewById(AppResources.IdRes.list_item_txtThemePrice);
            buyFreeText = (TextView) layoutView.findViewById(AppResources.IdRes.list_item_txtThemeBuyFree);

            inProcessLayout = layoutView.findViewById(AppResources.IdRes.list_item_lolinThemeInProcess);
            downloadingText = (TextView) layoutView.findViewById(AppResources.IdRes.list_item_txtThemeDownloadingProcess);
            downloadProgress = (ProgressBar) layoutView.findViewById(AppResources.IdRes.list_item_prgThemeDownload);
            stopButton = (ImageButton) layoutView.findViewById(AppResources.IdRes.list_item_btnThemeDownloadingStop);

            tryAgainLayout = layoutView.findViewById(AppResources.IdRes.list_item_lolinThemeTryAgain);
            errorText = (TextView) layoutView.findViewById(AppResources.IdRes.list_item_txtThemeDowlloadingError);
            tryAgainButton = (Button) layoutView.findViewById(AppResources.IdRes.list_item_btnThemeTryAgain);

            myThemesLayout = layoutView.findViewById(AppResources.IdRes.list_item_lolinThemeMyThemes);
            activeImage = (ImageView) layoutView.findViewById(AppResources.IdRes.list_item_imgThemeMyThemesActivate);

            downloadLayout = layoutView.findViewById(AppResources.IdRes.list_item_lolinThemeDownload);
            downloadButton = (Button) layoutView.findViewById(AppResources.IdRes.list_item_btnThemeDownload);
        }
    }

    /**
     * Starts a batch: updateTheme calls made before resumeNotify change data without redrawing.
     * Returns this for chaining, so pauseNotify().updateTheme(a, x).updateTheme(b,
     * y).resumeNotify() redraws once.
     */
    public ThemeListAdapter pauseNotify()
    {
        notifyPaused = true;
        return this;
    }

    /**
     * Redraws once for the whole batch, then lets updateTheme notify again.
     */
    public ThemeListAdapter resumeNotify()
    {
        notifyDataSetChanged();
        notifyPaused = false;
        return this;
    }

    /**
     * Applies the action to the theme with this id and to the list, then redraws unless
     * notifications are paused; an unknown id does nothing.
     */
    public ThemeListAdapter updateTheme(String themeId, ThemeAction updater)
    {
        StoreTheme theme = findTheme(themeId);
        if (theme != null)
        {
            updater.apply(theme, dataSource);
            if (!notifyPaused)
                notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Called from switchToMyThemes to mark the acquired theme as purchased in the list.
     */
    private void activateTheme(String themeId)
    {
        dataSource.markPurchased(themeId);
    }

    /**
     * Stores the flag, passes it to the list as the enabled state and redraws on the UI thread.
     */
    public void onEvent(BusEventFlag e)
    {
        freeOnly = e.isEnabled();
        dataSource.setThemesEnabled(freeOnly);
        refreshAll();
    }
}
