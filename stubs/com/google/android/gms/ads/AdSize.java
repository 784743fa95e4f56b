// Stand-in for AdMob's AdSize (Google Mobile Ads SDK), not the real SDK. a(Context, int) is the
// shrunk name of the adaptive banner size for a width in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize a(Context context, int widthDp) {
        return new AdSize();
    }
}
