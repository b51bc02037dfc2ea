// Stand-in for the Yahoo Search SDK's settings.SearchSettings: its share handler uses the system share sheet.
package com.yahoo.mobile.client.share.search.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

public final class SearchSettings {

    private static final SearchSettings INSTANCE = new SearchSettings();

    private final Share share = new Share();

    private SearchSettings() {
    }

    public static SearchSettings getInstance() {
        return INSTANCE;
    }

    public Share getShare() {
        return share;
    }

    public static final class Share {

        private Share() {
        }

        /** The text is the description, or the URL when there is none; the chooser is titled "via". */
        public void share(Activity activity, String url, String via, String title, String description,
                FragmentManager fragmentManager, String tag) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            send.putExtra(Intent.EXTRA_TEXT, description != null ? description : url);
            activity.startActivity(Intent.createChooser(send, via));
        }
    }
}
