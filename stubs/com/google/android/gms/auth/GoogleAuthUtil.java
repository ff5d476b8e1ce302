// Stand-in for Google Play services' sign-in tokens (com.google.android.gms.auth, play-services-auth-base),
// the token step of the served google-api-client-android's GoogleAccountCredential: sign-in is not
// rebuilt. It hands out an access token for an account that the phone's AccountManager holds and a
// scope, the same one until it is invalidated, and refuses accounts the phone does not hold.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        boolean held = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            held |= account.name.equals(accountName);
        }
        if (!held) {
            throw new GoogleAuthException("BadUsername");
        }
        String key = accountName + " " + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, "standin-" + UUID.randomUUID());
        }
        return tokens.get(key);
    }

    public static synchronized void invalidateToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
