// Stand-in for Google Play services Instance ID (com.google.android.gms.iid) for this project.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives one token per install without any network: a random UUID made on first use and
 * kept in a SharedPreferences file of its own (PREFS_NAME, key KEY_TOKEN).
 */
public final class InstanceID {

    public static final String PREFS_NAME = "com.google.android.gms.iid.stub";
    public static final String KEY_TOKEN = "token";

    private static final Object LOCK = new Object();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new InstanceID(app != null ? app : context);
    }

    /** The same token on every call, whatever the sender, scope or extras. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (!prefs.edit().putString(KEY_TOKEN, token).commit()) {
                    throw new IOException("could not store the instance token");
                }
            }
            return token;
        }
    }
}
