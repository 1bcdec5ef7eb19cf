// Stand-in for Google Play services Ads (com.google.android.gms.ads) for this project.
package com.google.android.gms.ads;

/** An ad request; carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
