// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK), not the real SDK: no ad ever loads,
// so it is never loaded and its listener is never called. Shrunk names: f = setAdUnitId,
// c = loadAd, d = setAdListener, b = isLoaded, i = show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void c(AdRequest request) {
    }

    public void d(AdListener listener) {
    }

    public boolean b() {
        return false;
    }

    public void i() {
    }

    public void setAdUnitId(String adUnitId) {
        f(adUnitId);
    }

    public void loadAd(AdRequest request) {
        c(request);
    }

    public void setAdListener(AdListener listener) {
        d(listener);
    }

    public void show() {
        i();
    }
}
