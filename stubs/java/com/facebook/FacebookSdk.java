// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

import android.content.Context;

/** Nothing to set up in the stand-in. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
