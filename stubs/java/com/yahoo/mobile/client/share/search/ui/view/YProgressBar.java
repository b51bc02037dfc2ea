// Stand-in for the Yahoo Search SDK's ui.view.YProgressBar: a progress bar of page loading in percent.
package com.yahoo.mobile.client.share.search.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class YProgressBar extends ProgressBar {

    public YProgressBar(Context context) {
        super(context);
    }

    public YProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateProgress(int progress) {
        setIndeterminate(false);
        setMax(100);
        setProgress(progress);
    }
}
