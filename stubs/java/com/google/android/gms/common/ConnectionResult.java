// Stand-in for Google Play services (com.google.android.gms.common) for this project.
package com.google.android.gms.common;

/** Outcome of a connection attempt to Google Play services. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
