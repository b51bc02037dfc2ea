/*
 * Shows one of the two theme lists in a RecyclerView, choosing the layout and the list from
 * sourceMode, which must be set with setSourceMode before the view is created or is restored from
 * saved state. For the available list, it shows a loading panel, a network-error panel or
 * slow-network text while the store has no available themes. Connectivity at creation,
 * BusEventFlag events and a ten-second HideHandler timer drive these panels, and a
 * ProductsStoreEvent reveals the list. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView. As the adapter's ThemeCallback and ThemeDownloadListener, it
 * updates owned flags, starts downloads after a purchase, refreshes rows and shows error dialogs.
 */
package com.melbenex.mobi.classes.themes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.bus.BusEventFlag;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.LayoutChangedEvent;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.process.DownloadError;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.responses.ProductsStoreEvent;
import com.melbenex.mobi.views.EditTextPreIme;

public class ThemeListFragment extends Fragment implements ThemeCallback, ThemeDownloadListener
{
    /**
     * Message code that HideHandler turns into the slow-network text.
     */
    private static final int MSG_NETWORK_NOT_AVAILABLE = 1;
    /**
     * 10000 ms, so the slow-network text appears ten seconds after loading starts if the timer is
     * not cancelled first.
     */
    private static final long DELAY_TIME_TO_SHOW_SLOW_NETWORK = 10000;     // milliseconds
    private ThemeListAdapter adapter;
    private ThemeSource sourceMode;
    private View rootView;
    private EditTextPreIme searchEditText;
    private ActThemes themesActivity;
    private RecyclerView recyclerView;
    private View networkErrorView;
    private View slowNetworkView;
    private View slowNetworkText;
    private EventManager tracker;
    private HideHandler timeoutHandler = new HideHandler();     // handler to show the "Slow network" message after a delay

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back, so a recreated fragment shows the
        // same list.
        outState.putSerializable("source_mode", sourceMode);
    }

    /**
     * Zero unless setScrollPosition is called before onCreateView, which scrolls to it once.
     */
    private int scrollPosition;

    public void setScrollPosition(int position)
    {
        scrollPosition = position;
    }

    public void setSourceMode(ThemeSource mode)
    {
        sourceMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A saved mode overrides any value that setSourceMode gave.
        if (savedInstanceState != null)
        {
            sourceMode = (ThemeSource)savedInstanceState.getSerializable("source_mode");
        }

        rootView = inflater.inflate(sourceMode == ThemeSource.AVAILABLE ? AppResources.LayoutRes.lo_themes_fragment_new_themes
                : AppResources.LayoutRes.lo_themes_fragment_my_themes, container, false);
        tracker = EventManager.getInstance(KiboApplication.getInstance());
        // The host activity must be ActThemes; any other host fails this cast.
        themesActivity = (ActThemes)getActivity();
        recyclerView = (RecyclerView)rootView.findViewById(AppResources.IdRes.listThemes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(themesActivity);
        recyclerView.setLayoutManager(layoutManager);
        // If the service is missing, activeNetwork stays null and the fragment treats the device
        // as offline.
        ConnectivityManager cm = (ConnectivityManager)KiboApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null)
            activeNetwork = cm.getActiveNetworkInfo();

        // In MY mode the network panels are never looked up and stay null. The code that touches
        // them runs only in AVAILABLE mode: handleNetworkState checks the mode, the timer is only
        // started from there, and the ProductsStoreEvent handler checks the mode too.
        if (sourceMode == ThemeSource.MY)
        {
            searchEditText = (EditTextPreIme)rootView.findViewById(AppResources.IdRes.editTextMyThemes);
            searchEditText.setVisibility(View.GONE);
        }
        else
        {
            networkErrorView = rootView.findViewById(AppResources.IdRes.lo_new_themes_network_error);
            slowNetworkView = rootView.findViewById(AppResources.IdRes.lo_new_themes_slow_network);
            slowNetworkText = rootView.findViewById(AppResources.IdRes.tv_new_themes_slow_network);
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            slowNetworkView.setVisibility(View.GONE);
            // All three checks must pass; a network that exists but is not connected counts as
            // unavailable.
            boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();
            handleNetworkState(isConnected);
        }

        // The fragment serves as both the theme callback and the download listener, so adapter
        // clicks and download events come back here.
        adapter = new ThemeListAdapter(sourceMode, themesActivity.getThemeStore(), this, this);
        recyclerView.setAdapter(adapter);

        ThemeItemDecoration itemDecoration = new ThemeItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        DefaultItemAnimator noThumbAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(noThumbAnimator);
        recyclerView.scrollToPosition(scrollPosition);
        // Registration comes last, so bus events only arrive once the adapter and views exist.
        EventBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering before release means no later bus event reaches a released adapter.
        EventBus.getInstance().unregister(this);
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onThemeClicked(StoreTheme theme)
    {
        // Passes the adapter along so the pager can work on the same data as this list.
        themesActivity.showThemePager(theme, adapter);
    }

    @Override
    public void onThemeUpdated(StoreTheme theme)
    {
    }

    @Override
    public boolean confirmThemeChange(final String themeId, final String productId)
    {
        KiboApplication appContext = KiboApplication.getInstance();
        // If SystemUtils2 reports the default input method, the change goes ahead. Otherwise the
        // system picker is opened and false is returned, so the change is not confirmed yet.
        boolean isDefaultInput = SystemUtils2.isDefaultInputMethod(appContext);

        if (isDefaultInput)
            return true;

        SystemUtils2.showInputMethodPicker(appContext);
        return false;
    }

    @Override
    public void onThemeApplied(String themeId, String productId, boolean dirty)
    {
        // A dirty apply swaps the owned flags, replaces the list with the search field, and forces
        // the soft keyboard onto it. Pressing back in the field calls hideSearch.
        if (dirty)
        {
            applyFilters(themeId, productId);
            searchEditText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            searchEditText.setOnBack(new Runnable()
            {
                @Override
                public void run()
                {
                    hideSearch();
                }
            });

            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    private void applyFilters(String removeId, String addId)
    {
        // Notifications are paused so both flag changes land before the adapter refreshes once:
        // removeId loses its owned flag and addId gains it.
        adapter.pauseNotify()
                .updateTheme(removeId, new ThemeAction()
                {
                    @Override
                    public void apply(StoreTheme theme, ThemeList themes)
                    {
                        theme.setOwned(false);
                    }
                })
                .updateTheme(addId, new ThemeAction()
                {
                    @Override
                    public void apply(StoreTheme theme, ThemeList themes)
                    {
                        theme.setOwned(true);
                    }
                })
                .resumeNotify();
    }

    public void hideSearch()
    {
        searchEditText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The field and list are restored first; hiding the keyboard needs an activity, so it is
        // skipped once the fragment is detached.
        Activity activity = getActivity();
        if (activity != null)
        {
            InputMethodManager imm;

            imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onPurchased(String productId)
    {
        // Starts the download with this fragment as its listener, so progress and errors come back
        // to the methods below, then moves the theme into the owned view.
        adapter.updateTheme(productId, new ThemeAction()
        {
            @Override
            public void apply(StoreTheme theme, ThemeList themes)
            {
                theme.requestDownload(ThemeListFragment.this);
            }
        });
        adapter.switchToMyThemes(productId);
    }

    @Override
    public void onPurchaseFailed(String productId, String error)
    {
    }

    @Override
    public Activity getActivity2()
    {
        // Set in onCreateView, so this is null before the view is created.
        return themesActivity;
    }

    @SuppressWarnings("deprecation")
    private void showErrorDialog(int errorCode)
    {
        // Codes other than 6 and 5 still show the dialog, with an empty message.
        String message = "";
        switch (errorCode)
        {
            case 6:
                message = getActivity().getString(AppResources.StringIds.theme_max_count_error_message);
                break;
            // Code 5 logs a download-failure analytics event, when a tracker exists, before
            // choosing the disk-space message; falling into default only breaks.
            case 5:
                if (tracker != null)
                {
                    tracker.trackEvent(EventCategory.GA_CAT_STORE,
                                       StoreAction.GA_ACT_THEME_THEME_DOWNLOAD_FAILED,
                                       KeyboardAnalytics.buildEventJson("ErrorCode",
                                                                        String.valueOf(errorCode)),
                                       KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEME_DOWNLOAD_FAILED));
                }
                message = getActivity().getString(AppResources.StringIds.theme_enough_disk_space_error_message);
            default:
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppResources.StringIds.theme_error_dialog_title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(AppResources.StringIds.theme_error_dialog_button,
                                   new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Cancel closes the dialog; the dialog is cancelable, so the back key
                        // closes it too.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onComplete(int status, String productId, String theme)
    {
    }

    @Override
    public void onError(int status, String productId, DownloadError error)
    {
        // The row is refreshed on every error, but the dialog appears only once the error reports
        // itself finished.
        adapter.refreshThemeView(productId);
        if (error.isFinished())
        {
            showErrorDialog(error.getCode());
        }
    }

    @Override
    public void onProgress(int status, String productId, int progress)
    {
        // Every progress update redraws just that product's row.
        adapter.refreshThemeView(productId);
    }

    @Override
    public void onPending(int status, String productId)
    {
    }

    @Override
    public void onFinished(String productId, String state)
    {
        // Finished and cancelled downloads also redraw the row, so its state matches the download.
        adapter.refreshThemeView(productId);
    }

    @Override
    public void onCancelled(String productId)
    {
        adapter.refreshThemeView(productId);
    }

    public void refreshAdapter()
    {
        // Null-checked because this can be called before onCreateView has built the adapter.
        if (adapter != null)
            adapter.refreshAll();
    }

    private void handleNetworkState(boolean isNetworkAvailable)
    {
        // Acts only in AVAILABLE mode while the store holds no available themes; otherwise panel
        // visibility is left as it is.
        boolean networkNotAvailable = sourceMode == ThemeSource.AVAILABLE &&
                themesActivity.getThemeStore().countThemes(ThemeSource.AVAILABLE) == 0;
        if (networkNotAvailable)
        {
            if (isNetworkAvailable)
            {
                // When online, the fragment shows the loading panel and asks for products. It also
                // restarts the timer, so the slow-network text appears ten seconds later unless
                // products arrive first.
                showLoading();
                pruneThemes();
                // Cancelling before starting keeps at most one pending timer message.
                timeoutHandler.cancelHideTimer();
                timeoutHandler.startHideTimer();
            }
            else
            {
                // When offline, the error panel replaces the loading panel, and the pending timer
                // is dropped so slow-network text cannot cover the error.
                showNetworkError();
                timeoutHandler.cancelHideTimer();
            }
        }
    }

    private void pruneThemes()
    {
        SystemUtils2.startGetProducts();
    }

    private void showNetworkError()
    {
        recyclerView.setVisibility(View.GONE);
        slowNetworkView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading shows the slow-network panel with its text hidden; showSlowNetworkText later reveals
     * the text.
     */
    private void showLoading()
    {
        recyclerView.setVisibility(View.GONE);
        slowNetworkView.setVisibility(View.VISIBLE);
        slowNetworkText.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    private void showSlowNetworkText()
    {
        recyclerView.setVisibility(View.GONE);
        slowNetworkView.setVisibility(View.VISIBLE);
        slowNetworkText.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
    }

    public void onEvent(LayoutChangedEvent event)
    {
        // The old layout loses its owned flag and the new one gains it, the same swap as a dirty
        // theme apply.
        applyFilters(event.getOldLayout(), event.getNewLayout());
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventFlag event)
    {
        // The flag's enabled state is taken as network availability.
        handleNetworkState(event.isEnabled());
    }

    @SuppressWarnings("unused")
    public void onEvent(ProductsStoreEvent event)
    {
        // Acts only while the list is empty, so later product events leave a populated list alone.
        boolean themesEmpty = adapter.getItemCount() == 0;
        if (themesEmpty)
        {
            timeoutHandler.cancelHideTimer();
            themesActivity.refreshThemeStore();
            recyclerView.setVisibility(View.VISIBLE);
            // Network panels exist only in AVAILABLE mode, which is why they are hidden only
            // there.
            if (sourceMode == ThemeSource.AVAILABLE)
            {
                slowNetworkView.setVisibility(View.GONE);
                slowNetworkText.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
            }
            adapter.refreshAll();
        }
    }

    public void refreshList()
    {
        adapter.notifyDataSetChanged();
    }

    public void onThemeInserted(int where)
    {
        adapter.notifyItemInserted(where);
        // Scrolls to the inserted row so it is visible.
        recyclerView.scrollToPosition(where);
    }

    public void addTheme(ThemeList themeDataSource)
    {
        // Replaces the adapter's data with the given ThemeList.
        adapter.setDataSource(themeDataSource);
    }

    private class HideHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages other than the slow-network code are passed to the default Handler
            // handling.
            if (msg.what == MSG_NETWORK_NOT_AVAILABLE)
            {
                showSlowNetworkText();
            }
            else
            {
                super.handleMessage(msg);
            }
        }

        void startHideTimer()
        {
            sendEmptyMessageDelayed(MSG_NETWORK_NOT_AVAILABLE, DELAY_TIME_TO_SHOW_SLOW_NETWORK);
        }

        void cancelHideTimer()
        {
            // Removes any pending slow-network message, so a cancelled wait never shows the text.
            removeMessages(MSG_NETWORK_NOT_AVAILABLE);
        }
    }
}
