// Stand-in for the Yahoo Search SDK's interfaces.ISearchStatusListener: hears whether the app id was accepted.
package com.yahoo.mobile.client.share.search.interfaces;

import android.content.Context;

public interface ISearchStatusListener {

    void onSearchStatusReceived(SearchAppIdStatus status);

    Context getContext();

    enum SearchAppIdStatus {
        VALID,
        INVALID
    }
}
