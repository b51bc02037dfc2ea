// Stand-in for the Yahoo Search SDK's ui.SearchBoxListener.
package com.yahoo.mobile.client.share.search.ui;

import com.yahoo.mobile.client.share.search.data.SearchQuery;

public interface SearchBoxListener {

    void onQueryChanged(ISearchBox box, SearchQuery query);

    void onQuerySubmitted(ISearchBox box, SearchQuery query);

    void onFocusChange(ISearchBox box, boolean hasFocus);

    void onCancelPressed(ISearchBox box);
}
