/*
 * Asks Instance ID for a messaging token for the app's sender id and stores it under GCMTOKEN in
 * the default preferences. onHandleIntent runs on the IntentService worker thread, which keeps the
 * blocking getToken call off the main thread. An IOException is only logged and leaves any stored
 * token unchanged.
 */
package torrerix.com.comedydangal.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import torrerix.com.comedydangal.R;

import java.io.IOException;

/**
 * Gets this device's token and keeps it in the GCMTOKEN preference, where FirstActivity reads it.
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("GCMTOKEN", token).apply();
        } catch (IOException e) {
            Log.e("GCMRegistration", "" + e);
        }
    }
}
