// Stand-in for the Facebook SDK (com.facebook.login) for this project.
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful login. */
public final class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
