// Stand-in for the Facebook Android SDK's AccessToken: the device account that signed in and the permissions asked for.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    /**
     * Keeps an account name instead of the SDK's token string.
     */
    private final String accountName;
    private final Set<String> permissions;

    public AccessToken(String accountName, Set<String> permissions) {
        this.accountName = accountName;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    String getAccountName() {
        return accountName;
    }

    boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
