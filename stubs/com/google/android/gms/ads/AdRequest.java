// Stand-in for AdMob's AdRequest (Google Mobile Ads SDK), not the real SDK: a request that no ad
// ever answers. d() is the shrunk name of build().
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest d() {
            return new AdRequest();
        }

        public AdRequest build() {
            return d();
        }
    }
}
