// Stand-in for the Yahoo Search SDK's ui.activity.SearchActivity: a search box with the recent queries and the app's footer; a query opens Yahoo's results in the result browser.
package com.yahoo.mobile.client.share.search.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbenex.mobi.yahoosearch.BaseFooterViewHolder;
import com.yahoo.mobile.client.share.search.data.SearchQuery;
import com.yahoo.mobile.client.share.search.interfaces.ISearchVertical;
import com.yahoo.mobile.client.share.search.settings.SearchSDKSettings;
import com.yahoo.mobile.client.share.search.ui.ISearchBox;
import com.yahoo.mobile.client.share.search.ui.SearchBoxListener;
import com.yahoo.mobile.client.share.search.util.IntentUtils;
import com.yahoo.mobile.client.share.search.util.SafeSearchEnum;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {

    private static final String EXTRA_HISTORY_ITEMS = "yssdk.history_items";
    private static final String EXTRA_TRENDING = "yssdk.trending";
    private static final String EXTRA_FOOTER = "yssdk.footer";
    private static final String EXTRA_QUERY = "yssdk.query";
    private static final String EXTRA_VERTICALS = "yssdk.verticals";
    private static final String VERTICAL_WEB = "web";
    private static final String VERTICAL_IMAGE = "image";
    private static final String VERTICAL_VIDEO = "video";
    private static final String HISTORY_STORE = "yssdk_search_history";
    private static final String HISTORY_KEY = "queries";
    private static final String BROWSER_ACTIVITY = "com.yahoo.mobile.client.share.search.ui.activity.SearchBrowserActivity";

    /** The query box; subclasses may put their own listener in front of the default one. */
    protected ISearchBox searchBox;

    private EditText queryView;
    private LinearLayout historyView;
    private int historyItems;
    private String vertical = VERTICAL_WEB;
    private List<String> verticals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The trending category in the intent (EXTRA_TRENDING) is never read, so this screen shows
        // no trending searches. Yahoo's search screen fetches them from its service.
        historyItems = intent.getIntExtra(EXTRA_HISTORY_ITEMS, 0);
        verticals = intent.getStringArrayListExtra(EXTRA_VERTICALS);
        if (verticals != null && !verticals.isEmpty()) {
            changeTab(0);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        queryView = new EditText(this);
        queryView.setSingleLine(true);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        root.addView(queryView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        historyView = new LinearLayout(this);
        historyView.setOrientation(LinearLayout.VERTICAL);
        root.addView(historyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        int footer = intent.getIntExtra(EXTRA_FOOTER, 0);
        if (footer != 0) {
            View footerView = LayoutInflater.from(this).inflate(footer, root, false);
            root.addView(footerView);
            if (footerView instanceof BaseFooterViewHolder && verticals != null && !verticals.isEmpty()) {
                List<ISearchVertical> tabs = new ArrayList<ISearchVertical>();
                for (String name : verticals) {
                    tabs.add(new Vertical(name));
                }
                ((BaseFooterViewHolder) footerView).showTabs(tabs);
            }
        }
        setContentView(root);

        searchBox = new QueryBox();
        searchBox.setSearchBoxListener(new DefaultListener());
        bindQueryView();

        String query = intent.getStringExtra(EXTRA_QUERY);
        if (query != null) {
            queryView.setText(query);
            queryView.setSelection(query.length());
        }
        showHistory();
    }

    /** The footer's tab at this index was chosen: the next query searches its vertical. */
    public void changeTab(int index) {
        vertical = verticals.get(index);
    }

    /** Back is the search screen's cancel. */
    @Override
    public void onBackPressed() {
        SearchBoxListener listener = searchBox.getSearchBoxListener();
        if (listener != null) {
            listener.onCancelPressed(searchBox);
        } else {
            super.onBackPressed();
        }
    }

    private void bindQueryView() {
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchBoxListener listener = searchBox.getSearchBoxListener();
                if (listener != null) {
                    listener.onQueryChanged(searchBox, new SearchQuery(s.toString()));
                }
            }
        });
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        queryView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SearchBoxListener listener = searchBox.getSearchBoxListener();
                if (listener != null) {
                    listener.onFocusChange(searchBox, hasFocus);
                }
            }
        });
    }

    private void submit(String query) {
        if (query.trim().isEmpty()) {
            return;
        }
        SearchBoxListener listener = searchBox.getSearchBoxListener();
        if (listener != null) {
            listener.onQuerySubmitted(searchBox, new SearchQuery(query.trim()));
        }
    }

    private void showHistory() {
        historyView.removeAllViews();
        List<String> history = readHistory();
        for (int i = 0; i < history.size() && i < historyItems; i++) {
            final String query = history.get(i);
            TextView item = new TextView(this);
            item.setText(query);
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryView.setText(query);
                    submit(query);
                }
            });
            historyView.addView(item);
        }
    }

    private List<String> readHistory() {
        List<String> history = new ArrayList<String>();
        String stored = getSharedPreferences(HISTORY_STORE, Context.MODE_PRIVATE).getString(HISTORY_KEY, "[]");
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            history.clear();
        }
        return history;
    }

    /** The newest query first, each query once. */
    private void remember(String query) {
        List<String> history = readHistory();
        history.remove(query);
        history.add(0, query);
        SharedPreferences.Editor editor = getSharedPreferences(HISTORY_STORE, Context.MODE_PRIVATE).edit();
        editor.putString(HISTORY_KEY, new JSONArray(history).toString()).apply();
    }

    private String resultsUrl(String query) {
        String base;
        if (VERTICAL_IMAGE.equals(vertical)) {
            base = "https://images.search.yahoo.com/search/images";
        } else if (VERTICAL_VIDEO.equals(vertical)) {
            base = "https://video.search.yahoo.com/search/video";
        } else {
            base = "https://search.yahoo.com/search";
        }
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("p", query)
                .appendQueryParameter("vm", SearchSDKSettings.getSafeSearch() == SafeSearchEnum.STRICT ? "r" : "p")
                .build().toString();
    }

    /** One of the verticals the IntentBuilder added, as the footer shows it. */
    private static final class Vertical implements ISearchVertical {

        private final String name;

        Vertical(String name) {
            this.name = name;
        }

        @Override
        public String getLabel(Context context) {
            if (VERTICAL_IMAGE.equals(name)) {
                return "Images";
            }
            return VERTICAL_VIDEO.equals(name) ? "Video" : "Web";
        }
    }

    private final class QueryBox implements ISearchBox {

        private SearchBoxListener listener;

        @Override
        public SearchBoxListener getSearchBoxListener() {
            return listener;
        }

        @Override
        public void setSearchBoxListener(SearchBoxListener listener) {
            this.listener = listener;
        }
    }

    /** Runs the search in the result browser (or the device's browser) and closes on cancel. */
    private final class DefaultListener implements SearchBoxListener {

        @Override
        public void onQueryChanged(ISearchBox box, SearchQuery query) {
        }

        @Override
        public void onQuerySubmitted(ISearchBox box, SearchQuery query) {
            String text = query.getQueryString();
            remember(text);
            showHistory();
            String url = resultsUrl(text);
            Intent browser = new Intent().setClassName(SearchActivity.this, BROWSER_ACTIVITY)
                    .putExtra("source_url", url)
                    .putExtra("title", text);
            try {
                startActivity(browser);
            } catch (ActivityNotFoundException e) {
                IntentUtils.openUrl(SearchActivity.this, url);
            }
        }

        @Override
        public void onFocusChange(ISearchBox box, boolean hasFocus) {
        }

        @Override
        public void onCancelPressed(ISearchBox box) {
            finish();
        }
    }

    public static class IntentBuilder {

        private final ArrayList<String> verticals = new ArrayList<String>();
        private int numberOfHistoryItems;
        private TrendingSearchEnum trendingCategory = TrendingSearchEnum.NONE;
        private int customFooter;
        private String queryString;

        public IntentBuilder setNumberOfHistoryItems(int numberOfHistoryItems) {
            this.numberOfHistoryItems = numberOfHistoryItems;
            return this;
        }

        /** Trending searches come from Yahoo's service; the category travels with the intent. */
        public IntentBuilder setTrendingCategory(TrendingSearchEnum trendingCategory) {
            this.trendingCategory = trendingCategory;
            return this;
        }

        public IntentBuilder setCustomFooter(int layoutResId) {
            this.customFooter = layoutResId;
            return this;
        }

        public IntentBuilder setQueryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        public IntentBuilder addWebVertical() {
            verticals.add(VERTICAL_WEB);
            return this;
        }

        public IntentBuilder addImageVertical() {
            verticals.add(VERTICAL_IMAGE);
            return this;
        }

        public IntentBuilder addVideoVertical() {
            verticals.add(VERTICAL_VIDEO);
            return this;
        }

        public Intent buildIntent(Context context) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra(EXTRA_HISTORY_ITEMS, numberOfHistoryItems);
            intent.putExtra(EXTRA_TRENDING, trendingCategory.name());
            intent.putExtra(EXTRA_FOOTER, customFooter);
            if (queryString != null) {
                intent.putExtra(EXTRA_QUERY, queryString);
            }
            intent.putStringArrayListExtra(EXTRA_VERTICALS, new ArrayList<String>(verticals));
            return intent;
        }
    }
}
