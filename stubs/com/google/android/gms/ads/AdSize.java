// Stand-in for AdMob's AdSize (Google Mobile Ads SDK), not the real SDK: the adaptive banner size
// for a width in dp, which the stand-in banner never uses.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
