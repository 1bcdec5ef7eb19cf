// Stand-in for Google Play services Auth (com.google.android.gms.auth.api.signin) for this project.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scopes a sign-in asks for. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new Scope[] {new Scope("profile")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<Scope>(Arrays.asList(options.scopes));
        }

        public Builder requestEmail() {
            // A second requestEmail call adds "email" again here; the library's builder keeps
            // scopes in a set instead.
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
