// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

/**
 * Banner size choice. The stand-in banner never shows, so the size has no effect.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
