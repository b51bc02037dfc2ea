// Stand-in for the Yahoo Search SDK's ui.ISearchBox: the search screen's query box and the listener that handles it.
package com.yahoo.mobile.client.share.search.ui;

public interface ISearchBox {

    SearchBoxListener getSearchBoxListener();

    void setSearchBoxListener(SearchBoxListener listener);
}
