// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK), not the real SDK: no ad ever loads,
// so it is never loaded and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false, unlike the real one.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
