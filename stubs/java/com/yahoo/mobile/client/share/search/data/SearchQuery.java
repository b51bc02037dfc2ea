// Stand-in for the Yahoo Search SDK's data.SearchQuery: the text of a query.
package com.yahoo.mobile.client.share.search.data;

public class SearchQuery {

    private final String queryString;

    public SearchQuery(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }
}
