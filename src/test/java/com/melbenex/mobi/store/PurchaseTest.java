/*
 * Exercises billing from the sign-in and theme screens. It checks that a purchase flow with no
 * payment leaves no stored product and no backend call, and that an item the store reports as
 * owned is sent and unlocked. Each test starts the host for its activity and keeps the
 * ActivityController in a field, so cleanUp can tear it down. It counts the backend's recorded
 * calls before acting, so only later calls are compared. Asynchronous outcomes are awaited through
 * ThemeScreens.waitFor. An unpaid end is recognised from BillingHelper's log by
 * ThemeScreens.purchaseEndedUnpaid.
 */
package com.melbenex.mobi.store;

import static com.melbenex.mobi.store.ThemeScreens.list;
import static com.melbenex.mobi.store.ThemeScreens.purchaseEndedUnpaid;
import static com.melbenex.mobi.store.ThemeScreens.row;
import static com.melbenex.mobi.store.ThemeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import android.widget.Button;
import backend.BackendServer;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActSocialSignIn;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.classes.themes.LockState;
import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.billing.BillingHelper;
import com.melbenex.mobi.utils.billing.Purchase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Billing in the keyboard process: nothing is paid for, and only an owned item counts as purchased. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurchaseTest {

    /**
     * The running test's activity, or null if the test failed before building it; cleanUp checks
     * for that.
     */
    private ActivityController<?> controller;

    @After
    public void cleanUp() {
        // Purchases added through addTestPurchase are dropped, so an owned item does not carry
        // into the next test.
        BillingHelper.clearTestPurchases();
        if (controller != null) {
            // Takes the activity down through pause and stop to destroy, the reverse of the
            // create, start and resume that setup ran.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void buyingTheHomeKitFromSignInEndsUnpaid() throws Exception {
        AppHost.start(ActSocialSignIn.class.getName());
        // A baseline: the final assertion compares with it, so addPurchase calls sent before this
        // test are ignored.
        int purchasesSent = AppHost.server().recorded("addPurchase").size();
        ActivityController<ActSocialSignIn> signIn = Robolectric.buildActivity(ActSocialSignIn.class).setup();
        controller = signIn;
        StartApp.settle();
        // Billing connected and the inventory holds nothing: the screen stays.
        assertFalse(signIn.get().isFinishing());

        // Only the app's developer devices unlock the kit by a long press.
        signIn.get().findViewById(R.id.btnGoogleSignIn).performLongClick();
        Button buy = signIn.get().findViewById(R.id.bShareWithoutRegistration);
        buy.performClick();
        // The click listener is gone right after the click while the purchase flow runs; its
        // return is what waitFor then waits for.
        assertFalse(buy.hasOnClickListeners());
        // The purchase flow ends unpaid and the button is offered again.
        assertTrue(waitFor(buy::hasOnClickListeners));
        assertFalse(signIn.get().isFinishing());
        // An empty stored product means the kit was not recorded as bought.
        assertEquals("", TrayPreferences.INSTANCE.getString("pref_user_purchase_home_kit_product", ""));
        assertEquals(purchasesSent, AppHost.server().recorded("addPurchase").size());
    }

    @Test
    public void googleSignInAddsTheUserThenTheHomeKitPurchaseEndsUnpaid() throws Exception {
        AppHost.start(ActSocialSignIn.class.getName());
        BackendServer server = AppHost.server();
        // Counting first lets get(usersSent) below pick the first addUser this test sends; after 2
        // earlier calls, that is entry 2.
        int usersSent = server.recorded("addUser").size();
        ActivityController<ActSocialSignIn> signIn = Robolectric.buildActivity(ActSocialSignIn.class).setup();
        controller = signIn;
        shadowOf(AccountManager.get(signIn.get())).addAccount(new Account("ann@example.com", "com.google"));
        Button google = signIn.get().findViewById(R.id.btnGoogleSignIn);
        google.performClick();
        StartApp.answerAccountChooser(signIn.get());

        assertTrue(waitFor(() -> server.recorded("addUser").size() > usersSent));
        assertEquals("ann@example.com", server.recorded("addUser").get(usersSent).getString("user_id"));
        // The backend's answer starts the home kit's purchase on the main thread; it ends unpaid.
        assertTrue(waitFor(() -> purchaseEndedUnpaid("home_kit_keyboard")));
        // The button keeps its sign-in label when the purchase ends unpaid.
        assertEquals("Sign in with Google", google.getText().toString());
        assertFalse(signIn.get().isFinishing());
        assertEquals("", TrayPreferences.INSTANCE.getString("pref_user_purchase_home_kit_product", ""));
    }

    @Test
    public void ownedThemeCountsAsPurchased() throws Exception {
        AppHost.start(ActThemes.class.getName());
        ActivityController<ActThemes> themes = Robolectric.buildActivity(ActThemes.class).setup();
        controller = themes;
        StartApp.settle();
        // Meadow must start locked, or the unlock checked at the end would prove nothing.
        assertEquals(LockState.LOCKED, ThemePaths.findTheme("theme_meadow").getLockState());
        BackendServer server = AppHost.server();
        int purchasesSent = server.recorded("addPurchase").size();

        // The user owns Meadow in the app store.
        BillingHelper.addTestPurchase(new Purchase("{\"orderId\":\"GPA.1234\",\"productId\":\"theme_meadow\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + "}", "signature"));
        // The click goes to the Buy/Free label of Meadow's row in the New themes list.
        row(list(themes.get(), false), "Meadow").findViewById(R.id.list_item_txtThemeBuyFree).performClick();

        assertTrue(waitFor(() -> server.recorded("addPurchase").size() > purchasesSent));
        assertTrue(server.recorded("addPurchase").get(purchasesSent).toString().contains("theme_meadow"));
        // A positive buying time shows the purchase was also stored in the local database.
        assertTrue(AdNewsDatabase.getInstance().getProductBuyingTime("theme_meadow") > 0);
        // The row appears in My themes and leaves New themes after the click, not at once, hence
        // the wait before the second check.
        assertTrue(waitFor(() -> row(list(themes.get(), true), "Meadow") != null));
        assertNull(row(list(themes.get(), false), "Meadow"));
    }
}
