// Stand-in for Facebook Audience Network's Ad, not the real SDK: ad services are not rebuilt here.
package com.facebook.ads;

public interface Ad {
}
