// Stand-in for Google Play services' sign-in tokens (com.google.android.gms.auth): see GoogleAuthUtil.
// A token that could not be had.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
