// Stand-in for the Yahoo Search SDK's interfaces.ISearchVertical: one kind of search (web, images, video).
package com.yahoo.mobile.client.share.search.interfaces;

import android.content.Context;

public interface ISearchVertical {

    String getLabel(Context context);
}
