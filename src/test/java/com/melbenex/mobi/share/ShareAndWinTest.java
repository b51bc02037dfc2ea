/*
 * Drives the share-and-win screen through a Facebook sign-in under Robolectric and checks what
 * reaches the in-process backend server and the stored preferences. The host is started for
 * ActShareAndWin before the activity is built. A Google account is then put on the shadow
 * AccountManager. StartApp.settle runs between steps, so that queued work has finished before the
 * clicks and before the assertions read the results.
 */
package com.melbenex.mobi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import backend.BackendServer;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActShareAndWin;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Share and win: signing in registers the user with the backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareAndWinTest {

    @Test
    public void facebookSignInAddsTheUserAndKeepsTheirReferrerId() throws Exception {
        AppHost.start(ActShareAndWin.class.getName());
        BackendServer server = AppHost.server();
        ActShareAndWin screen = Robolectric.buildActivity(ActShareAndWin.class).setup().get();
        // The account has to exist before the sign-in click; its name is the user_id the test
        // expects the backend to record.
        shadowOf(AccountManager.get(screen)).addAccount(new Account("ann@example.com", "com.google"));
        StartApp.settle();

        screen.findViewById(R.id.rlShareAndWin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFacebookSignIn).performClick();
        StartApp.settle();

        assertEquals(1, server.recorded("addUser").size());
        assertEquals("ann@example.com", server.recorded("addUser").get(0).getString("user_id"));
        // The referrer id is checked only by its form: the whole string must be an r followed by
        // digits, such as r42, so the empty default fails.
        assertTrue(TrayPreferences.INSTANCE.getString("kibo_my_referrer_id", "").matches("r\\d+"));
    }
}
