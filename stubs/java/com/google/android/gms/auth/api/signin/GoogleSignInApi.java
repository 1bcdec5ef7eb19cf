// Stand-in for Google Play services Auth (com.google.android.gms.auth.api.signin) for this project.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in without Google. getSignInIntent gives an intent for an "account screen"
 * (no real activity exists for it); whoever answers that screen puts the chosen account
 * in the result intent under the EXTRA_* names below. A result without an email fails.
 */
public final class GoogleSignInApi {

    /** Action of the account screen intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /** Result extra (String): the account's display name. */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.EXTRA_DISPLAY_NAME";
    /** Result extra (String): the account's email; required for a successful sign-in. */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";
    /** Result extra (String): the account's photo URL; optional. */
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.EXTRA_PHOTO_URL";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        Context context = client == null ? null : client.getContext();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        Uri photoUrl = TextUtils.isEmpty(photo) ? null : Uri.parse(photo);
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_DISPLAY_NAME), email, photoUrl));
    }
}
