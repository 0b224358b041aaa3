/*
 * Shows a splash screen with a tinted progress spinner while an interstitial ad loads, then moves
 * on to MainActivity. A background thread waits five seconds and then either shows the ad, if it
 * has loaded, or starts MainActivity directly. When a shown ad is dismissed, the listener hides
 * the splash views and starts MainActivity. Back presses are ignored throughout.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class SplashScreen extends Activity {

    ProgressBar progressBar;
    RelativeLayout rl;
    Ad adfacebook;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);


        progressBar = (ProgressBar) findViewById(R.id.pb);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Tints the spinner's indeterminate drawable with a colour resource, replacing the
        // drawable's own colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.background_material_dark), PorterDuff.Mode.SRC_IN);

        interstitial = new InterstitialAd(this, getString(R.string.facebook_interstial));
        interstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adfacebook = ad;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                progressBar.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);

                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();

                super.onInterstitialDismissed(ad);
            }

        });
        interstitial.loadAd();

        progressBar.setVisibility(View.VISIBLE);
        rl.setVisibility(View.VISIBLE);

        // The wait is fixed at 5000 ms even if the ad finishes loading sooner; if the thread is
        // interrupted, it exits without opening MainActivity.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(5000);

                    if (interstitial.isAdLoaded()) {
                        interstitial.show();
                    } else {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                        finish();
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        timerThread.start();
    }

    /**
     * Empty, so back cannot leave the splash before it navigates on its own.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        interstitial.destroy();
        super.onDestroy();
    }
}
