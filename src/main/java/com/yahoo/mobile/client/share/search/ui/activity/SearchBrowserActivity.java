/*
 * Shows a single web page, given as source_url and title extras, in an embedded web view. The
 * header shows the page title and host, and a footer link returns the page to the caller. onCreate
 * closes at once with a cancelled result when no URL extra is present. Otherwise it wires the web
 * view to two inner callback classes, which keep currentUrl, the header text and the progress bar
 * current as pages load. sendResult hands back the page shown at that moment; the menu shares,
 * copies or opens it elsewhere; and the back key walks the web view's history before leaving.
 */
package com.yahoo.mobile.client.share.search.ui.activity;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.search.sdk.R;
import com.yahoo.mobile.client.share.search.settings.SearchSettings;
import com.yahoo.mobile.client.share.search.ui.SearchBrowserWebView;
import com.yahoo.mobile.client.share.search.ui.view.YProgressBar;
import com.yahoo.mobile.client.share.search.util.UrlUtils;
import com.yahoo.mobile.client.share.search.util.TypefaceUtils;
import com.yahoo.mobile.client.share.search.util.IntentUtils;

/**
 * SearchBrowserActivity
 *
 * In-app browser for a search result; can hand the current page back to the caller.
 */

public class SearchBrowserActivity extends FragmentActivity {

    /**
     * Extra read as a boolean that defaults to true. False hides the footer, so the page cannot be
     * sent back to the caller.
     */
    public static final String PREVIEW_MODE = "preview_mode";
    private View headerView, footerView;
    SearchBrowserWebView webView;
    private boolean previewMode;

    private final static String TAG = SearchBrowserActivity.class.getSimpleName();
    private TextView titleView;
    /**
     * currentTitle and currentUrl start as the extras' values. currentUrl follows each in-page
     * navigation, and sendResult refreshes both from the web view.
     */
    String currentTitle;
    String currentUrl;
    private TextView subtitleView;
    private YProgressBar progressBar;
    private TextView backIcon;
    private TextView sendLink;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        boolean show = false;
        // Preview mode defaults to on, even when the intent has no extras at all.
        previewMode = true;
        if (bundle != null) {
            currentUrl = bundle.getString("source_url");
            currentTitle = bundle.getString("title");
            previewMode = bundle.getBoolean(PREVIEW_MODE, true);

            // Only a non-null URL lets the screen build; the title may be null.
            if (currentUrl != null)
                show = true;

        }
        if (show) {
            //ActionBar Stuff
            final ActionBar ab = getActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(R.layout.yssdk_preview_header);
            headerView = ab.getCustomView();
            // If the header is missing, titleView and subtitleView stay null. onPageFinished and
            // onReceivedTitle check for that before writing to them.
            if (headerView != null) {
                titleView = (TextView) headerView.findViewById(R.id.preview_title);
                subtitleView = (TextView) headerView.findViewById(R.id.preview_subtitle);
                backIcon = (TextView) headerView.findViewById(R.id.preview_back_icon);
                backIcon.setTypeface(TypefaceUtils.getIconTypeface(this));
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
            }
            //End of ActionBar Stuff

            setContentView(R.layout.ysssdk_search_browser_view);
            footerView = findViewById(R.id.footer_view);
            webView = (SearchBrowserWebView) findViewById(R.id.search_browser_webview);
            webView.setFooterView(footerView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new BrowserWebViewClient());
            webView.setWebChromeClient(new BrowserChromeClient());
            webView.loadUrl(currentUrl);

            progressBar = (YProgressBar) findViewById(R.id.web_progress_spinner);

            TextView sendIcon = (TextView) findViewById(R.id.tv_send_icon);
            sendIcon.setTypeface(TypefaceUtils.getIconTypeface(this));

            sendLink = (TextView) findViewById(R.id.tv_send_link);
            sendLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResult();
                }
            });

            // Outside preview mode the send-back footer is removed from the layout.
            if (!previewMode) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            // Without a URL the activity finishes with RESULT_CANCELED before any content view is
            // set, so webView is never assigned.
            cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view along with the activity; onResume below restarts it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mini_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_send) {
            // Shares the title and URL kept in the fields. These reflect the last navigation the
            // client saw, not the web view's reported URL, and the second argument is passed as
            // null.
            SearchSettings.getInstance().getShare().share(this, null,
                    getString(R.string.yssdk_share_via),
                    currentTitle, currentUrl, getSupportFragmentManager(), "share_fragment");
        } else if (item.getItemId() == R.id.menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", webView.getUrl());
            clipboard.setPrimaryClip(clip);
        } else if (item.getItemId() == R.id.menu_open) {
            // Opening the page elsewhere is skipped while the web view reports no URL.
            if (webView.getUrl() != null)
                IntentUtils.openUrl(this, webView.getUrl());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first steps through the web view's history. Only when there is nothing to go back
        // to does the key fall to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // returns the page currently shown to the caller
    private void sendResult() {
        Intent intent = new Intent();
        // The web view's live URL and title take precedence. The stored fields are kept only when
        // the web view reports null.
        if (webView.getUrl() != null) {
            currentUrl = webView.getUrl();
        }
        if (webView.getTitle() != null) {
            currentTitle = webView.getTitle();
        }
        intent.putExtra("source_url", currentUrl);
        intent.putExtra("title", currentTitle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Routes navigation and updates the header and spinner as each page starts and finishes
     * loading.
     */
    private final class BrowserWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Links with the two listed schemes never load in the web view. They go to an external
            // activity if one resolves the intent; otherwise a short toast says the link is
            // unsupported. Returning true stops the web view from loading them.
            if (url.startsWith("market://") || url.startsWith("amzn://")) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                    context.startActivity(intent);
                else
                    Toast.makeText(context, context.getResources().getString(R.string.yssdk_link_not_supported), Toast.LENGTH_SHORT)
                            .show();
                return true;
            } else {
                // Any other URL loads in place: the spinner shows, the header switches to a
                // loading title, and currentUrl follows the navigation. Returning false lets the
                // web view load it.
                progressBar.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.yssdk_webview_loading));
                subtitleView.setText("");
                currentUrl = url;
                return false;
            }
        }

        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String desc, final String uri) {
            super.onReceivedError(view, errorCode, desc, uri);

        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // The header shows the page title and its host, except on the excluded host, where the
            // previous header text is kept. The spinner is hidden after every finished page either
            // way.
            String goodURL = UrlUtils.getHost(url);
            if (titleView != null && subtitleView != null && !goodURL.equals("r.search.yahoo.com")) {
                titleView.setText(webView.getTitle());
                subtitleView.setText(goodURL);
            }

            progressBar.setVisibility(View.GONE);
        }

    }

    private final class BrowserChromeClient extends WebChromeClient {

        /**
         * Default constructor.
         */
        public BrowserChromeClient() {
            super();
        }

        @Override
        public final void onProgressChanged(final WebView view, final int progress) {
            // Passes each load progress value to the spinner as the page loads.
            progressBar.updateProgress(progress);
        }

        @Override
        public final void onReceivedTitle(final WebView view, final String title) {
            // Applies the same host filter as onPageFinished, and shows the web view's own title
            // rather than the title argument.
            String goodURL = UrlUtils.getHost(view.getUrl());

            if (titleView != null && subtitleView != null && !goodURL.equals("r.search.yahoo.com")) {
                titleView.setText(webView.getTitle());
                subtitleView.setText(goodURL);
            }
        }
    }

    /**
     * Package-visible cancel, used by the back icon and by onCreate when no URL was given. It
     * returns RESULT_CANCELED with an empty intent.
     */
    final void cancel() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
