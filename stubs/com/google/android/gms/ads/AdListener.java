// Stand-in for AdMob's AdListener (Google Mobile Ads SDK), not the real SDK: ad services are not
// rebuilt here. Its callbacks are never called, since the stand-in never loads an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
