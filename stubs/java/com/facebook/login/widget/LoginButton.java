// Stand-in for the Facebook Android SDK's LoginButton: a tap signs in with the account the device holds.
package com.facebook.login.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginButton extends Button {

    private final Set<String> readPermissions = new HashSet<String>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Each entry may list several permissions separated by commas. */
    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        for (String entry : permissions) {
            for (String permission : entry.split(",")) {
                if (!permission.trim().isEmpty()) {
                    readPermissions.add(permission.trim());
                }
            }
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here, so the result comes straight from the tap, unlike
        // the SDK, which routes login results through the manager's onActivityResult.
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        logIn();
        return true;
    }

    private void logIn() {
        if (callback == null) {
            return;
        }
        Account account = deviceAccount();
        if (account == null) {
            callback.onError(new FacebookException("No account on this device to sign in with"));
            return;
        }
        callback.onSuccess(new LoginResult(new AccessToken(account.name, readPermissions)));
    }

    /** The first account named by an email address, else the first account. */
    private Account deviceAccount() {
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        for (Account account : accounts) {
            if (account.name != null && account.name.contains("@")) {
                return account;
            }
        }
        return accounts.length > 0 ? accounts[0] : null;
    }
}
