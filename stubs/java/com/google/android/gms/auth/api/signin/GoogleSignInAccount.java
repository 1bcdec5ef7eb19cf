// Stand-in for Google Play services Auth (com.google.android.gms.auth.api.signin) for this project.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The account returned by the account screen. */
public final class GoogleSignInAccount {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** May be null. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
