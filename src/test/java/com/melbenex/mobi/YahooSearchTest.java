/*
 * Drives the search bar's flow under Robolectric. YahooSearchManager starts YahooActivity with the
 * query, and the test builds that activity from the captured intent. It may tap a footer tab, then
 * submits the query and checks that SearchBrowserActivity is started. The browser is then built
 * from that intent to check the loaded URL, the image-search address and the send-link result.
 * Each test first starts the host for YahooActivity's process. Started activities are popped one
 * by one from the application shadow's queue, so the order of reads matters.
 */
package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import com.melbenex.mobi.activities.YahooActivity;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.yahoosearch.YahooSearchManager;
import com.yahoo.mobile.client.share.search.ui.activity.SearchBrowserActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/** The search bar's path: YahooSearchManager opens YahooActivity, a query opens the result browser. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class YahooSearchTest {

    /**
     * Depth-first search that checks the view itself before its children and walks children in
     * index order; the first match wins, and the result is null when nothing in the subtree has
     * that type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The search screen opened as the search bar opens it; the footer's tab at tabIndex tapped (if not
     * negative), then its query submitted gives the browser intent.
     */
    private static Intent searchFor(Application app, String query, int tabIndex) {
        YahooSearchManager.getInstance().launchSearchWithQuery(app, query);
        // getNextStartedActivity removes the intent it returns, so the browser intent is left for
        // the second read below.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(YahooActivity.class.getName(), search.getComponent().getClassName());
        // setup() runs create, start and resume, so the layout exists before the search box is
        // looked up.
        Activity screen = Robolectric.buildActivity(YahooActivity.class, search).setup().get();
        EditText box = find(screen.getWindow().getDecorView(), EditText.class);
        assertEquals(query, box.getText().toString());
        assertTrue(StartApp.visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("Web", "Images", "Video")));
        if (tabIndex >= 0) {
            // Tabs are found by an Integer tag equal to their index (findViewWithTag compares with
            // equals), so index 1 picks the tab the image-search test expects.
            screen.getWindow().getDecorView().findViewWithTag(tabIndex).performClick();
        }
        // Acts as the keyboard's search key; the next started activity must be the browser, so
        // nothing else may start an activity in between.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchBrowserActivity.class.getName(), browser.getComponent().getClassName());
        return browser;
    }

    @Test
    public void searchBarQueryOpensTheResultPageInTheBrowser() throws Exception {
        Application app = AppHost.start(YahooActivity.class.getName());
        // -1 skips the tab tap, so the query goes out on the default tab, which the URL check
        // below expects to be web search.
        Intent browser = searchFor(app, "kibo keyboard", -1);

        Activity page = Robolectric.buildActivity(SearchBrowserActivity.class, browser).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://search.yahoo.com/search?p=kibo"));
        assertTrue(StartApp.visibleTexts(page.getWindow().getDecorView()).contains("Send this link"));
    }

    @Test
    public void imagesTabThenQueryOpensTheImageSearch() throws Exception {
        Application app = AppHost.start(YahooActivity.class.getName());
        Intent browser = searchFor(app, "cats", 1);
        // Choosing the second tab changes both the host and the path of source_url.
        assertTrue(browser.getStringExtra("source_url").startsWith("https://images.search.yahoo.com/search/images?p=cats"));
    }

    @Test
    public void sendLinkHandsThePageBackAndNoUrlCancels() throws Exception {
        Application app = AppHost.start(YahooActivity.class.getName());
        Intent browser = searchFor(app, "weather", -1);
        Activity page = Robolectric.buildActivity(SearchBrowserActivity.class, browser).setup().get();
        // The send-link view is looked up by the search library's own R id, not the app's.
        page.findViewById(com.yahoo.mobile.client.search.sdk.R.id.tv_send_link).performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // After the tap the browser finishes with RESULT_OK, and its result intent carries the
        // source_url it was opened with.
        assertEquals(browser.getStringExtra("source_url"), shadow.getResultIntent().getStringExtra("source_url"));

        // Without a URL nothing is laid out and the browser cancels (Android then skips onResume).
        Activity empty = Robolectric.buildActivity(SearchBrowserActivity.class).create().get();
        // Only create() has run here, yet the activity already counts as finishing.
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
