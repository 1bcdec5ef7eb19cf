// Stand-in for Google Play services Ads (com.google.android.gms.ads) for this project.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so callers always take their no-ad path. */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad is ever loaded here. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
