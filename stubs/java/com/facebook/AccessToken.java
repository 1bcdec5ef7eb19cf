// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

/**
 * The token of a login. It also keeps the name and email the login screen returned, which
 * is what GraphRequest.newMeRequest answers with.
 */
public final class AccessToken {

    private final String token;
    private final String name;
    private final String email;

    public AccessToken(String token, String name, String email) {
        this.token = token;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
