// Stand-in for Google Play services (com.google.android.gms.common.api) for this project.
package com.google.android.gms.common.api;

/** An OAuth scope, identified by its URI string. */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
