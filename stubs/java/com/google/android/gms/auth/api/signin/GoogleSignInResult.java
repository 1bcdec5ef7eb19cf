// Stand-in for Google Play services Auth (com.google.android.gms.auth.api.signin) for this project.
package com.google.android.gms.auth.api.signin;

/** Outcome of a sign-in: successful exactly when it carries an account. */
public final class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The signed-in account, or null when sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
