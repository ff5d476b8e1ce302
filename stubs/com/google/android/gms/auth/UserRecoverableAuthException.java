// Stand-in for Google Play services' sign-in tokens (com.google.android.gms.auth): see GoogleAuthUtil.
// A token refusal that the person can mend through the screen the intent opens.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
