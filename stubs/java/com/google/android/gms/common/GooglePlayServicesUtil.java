// Stand-in for Google Play services (com.google.android.gms.common) for this project.
package com.google.android.gms.common;

import android.content.Context;

/** Availability checks; the stand-in always reports Play services as available. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error here can be fixed by the user. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** Posts nothing. */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
