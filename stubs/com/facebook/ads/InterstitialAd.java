// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads, so its listener is never called.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /** Accepted and ignored: no ad event ever happens. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Does nothing: there is no ad service to ask. */
    public void loadAd() {
    }

    /** Does nothing: no ad was ever loaded, so there is nothing to release. */
    public void destroy() {
    }

    /** Always false, since no ad ever loads. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Does nothing: there is never an ad to show. */
    public void show() {
    }
}
