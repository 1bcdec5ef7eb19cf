// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm) for this project.
package com.google.android.gms.gcm;

/** Only the scope constant used when asking InstanceID for a token. */
public final class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
