// Stand-in for Google Play services Ads (com.google.android.gms.ads) for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot that never shows an ad. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows no ad. */
    public void loadAd(AdRequest request) {
    }
}
