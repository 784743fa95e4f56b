// Stand-in for Facebook Audience Network's AdError, not the real SDK: the one error the stand-in
// ads report is that no ad was had.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
