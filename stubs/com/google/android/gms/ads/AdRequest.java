// Stand-in for AdMob's AdRequest (Google Mobile Ads SDK), not the real SDK: a request that no ad
// ever answers.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
