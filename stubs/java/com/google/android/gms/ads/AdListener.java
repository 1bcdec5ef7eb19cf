// Stand-in for Google Play services Ads (com.google.android.gms.ads) for this project.
package com.google.android.gms.ads;

/** Listener for ad events; the stand-in never fires any. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
