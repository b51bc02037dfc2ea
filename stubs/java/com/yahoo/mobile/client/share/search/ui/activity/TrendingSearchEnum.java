// Stand-in for the Yahoo Search SDK's ui.activity.TrendingSearchEnum: which trending searches the search screen offers.
package com.yahoo.mobile.client.share.search.ui.activity;

public enum TrendingSearchEnum {
    NONE,
    ALL,
    NEWS
}
