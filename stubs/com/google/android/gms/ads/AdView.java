// Stand-in for AdMob's banner AdView (Google Mobile Ads SDK), not the real SDK: a plain empty View
// that never loads an ad and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing, unlike the real banner.
     */
    public void loadAd(AdRequest request) {
    }
}
