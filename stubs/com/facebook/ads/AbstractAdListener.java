// Stand-in for the Facebook Audience Network SDK: no ad service is reachable here, so no ad ever loads.
package com.facebook.ads;

/**
 * Listener with empty bodies, so callers override only what they need.
 */
public abstract class AbstractAdListener implements InterstitialAdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
