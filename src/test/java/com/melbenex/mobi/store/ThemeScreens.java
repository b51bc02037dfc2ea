/*
 * Test helpers that find the theme store's lists and rows through the views the user sees, and
 * that wait for asynchronous results. list picks a tab's RecyclerView by whether the fragment's
 * view holds editTextMyThemes. row then scans that list's attached children for a title. waitFor
 * drives the main looper until a condition holds.
 */
package com.melbenex.mobi.store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.themes.ActThemes;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLog;

/** Finds the theme store's rows the way a user sees them: by tab and theme title. */
final class ThemeScreens {

    private ThemeScreens() {
    }

    /** The list of the "My themes" tab (mine) or of the "New themes" tab. */
    static RecyclerView list(ActThemes store, boolean mine) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            View root = fragment.getView();
            // Fragments without a view are skipped; with mine false, the first fragment whose view
            // lacks editTextMyThemes is taken.
            if (root != null && (root.findViewById(R.id.editTextMyThemes) != null) == mine) {
                return root.findViewById(R.id.listThemes);
            }
        }
        throw new AssertionError("no " + (mine ? "my" : "new") + " themes list");
    }

    /** The row showing this theme title, or null. */
    static View row(RecyclerView list, String title) {
        // Only children laid out now are seen, so a row scrolled off the screen gives null as if
        // it were missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.list_item_txtThemeName);
            // contentEquals compares the shown CharSequence directly, and a row without a name
            // view is passed over.
            if (name != null && title.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    static String buyFreeText(View row) {
        return ((TextView) row.findViewById(R.id.list_item_txtThemeBuyFree)).getText().toString();
    }

    /** Whether the app store's purchase flow for this item ran and ended unpaid. */
    static boolean purchaseEndedUnpaid(String sku) {
        // Reads Robolectric's captured log for the BillingHelper tag; the sku and the phrase must
        // appear in the same message.
        return ShadowLog.getLogsForTag("BillingHelper").stream().anyMatch(log -> log.msg.contains(sku + " was not purchased"));
    }

    /** Runs the main looper until the condition holds, for at most about 10 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper and then sleeps 100 ms so background threads can go on;
        // the check after the loop decides the result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
