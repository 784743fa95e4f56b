// Stand-in for AdMob's AdListener (Google Mobile Ads SDK), not the real SDK: ad services are not
// rebuilt here. Its callbacks are never called, since the stand-in never loads an ad. It holds the
// members the app calls, under the shrunk names the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void g(int errorCode) {
    }

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
