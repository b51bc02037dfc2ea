// Stand-in for the Yahoo Search SDK's ui.SearchBrowserWebView: the result browser's WebView, which holds the screen's footer.
package com.yahoo.mobile.client.share.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class SearchBrowserWebView extends WebView {

    private View footerView;

    public SearchBrowserWebView(Context context) {
        super(context);
    }

    public SearchBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
