/*
 * Shows a list of clock hands and a preview of the face built from the user's saved choices.
 * onCreate loads an interstitial ad, builds the list and draws the first preview. Each tap on a
 * list row becomes a hands index, which is saved under "previewHands", and then the preview is
 * redrawn from all four saved parts. The background, ticks and widgets choices are only read here,
 * from "previewBG", "previewTicks" and "previewWidgets", and each defaults to "1". Leaving goes
 * through the interstitial when it has loaded, and otherwise finishes at once.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.norbefen.clocklivewallpaper.adapter.HandsAdapter;

/**
 * Lets the user pick the clock hands and previews them over the saved background, ticks and
 * widgets.
 */
public class HandsActivity extends Activity {

    HandsAdapter mHandsAdapter;
    RecyclerView mRecyclerView;
    TextView txtHands;
    ImageView imgPreview, imgBack;
    /**
     * Composed preview, replaced on every SetUpBitmap call; the per-layer bitmaps are recycled
     * once they are drawn into it.
     */
    Bitmap bmpOverlay;
    InterstitialAd interstitial;

    /**
     * Adapter row of the native ad, read from a string resource; "ADH" set to "1" means that row
     * is present.
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hands);

        interstitial = new InterstitialAd(HandsActivity.this, getString(R.string.facebook_interstial));
        // When onBackPressed has shown the ad, dismissing it is what finishes this screen.
        interstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
                super.onInterstitialDismissed(ad);
            }
        });
        // Loading starts at once so the ad may be ready by the time the user goes back;
        // onBackPressed only checks isAdLoaded and never waits.
        interstitial.loadAd();

        txtHands = (TextView) findViewById(R.id.txtClockHands);
        txtHands.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.interface_font)));

        nativePosition = Integer.parseInt(getString(R.string.native_hands_position));
        // Each start resets "ADH" to "0", so taps map one-to-one onto items until "ADH" is set to
        // "1".
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADH", "0").apply();

        try {
            mHandsAdapter = new HandsAdapter(HandsActivity.this);
        } catch (Exception e) {
            Toast.makeText(HandsActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseHands);
        LinearLayoutManager lmChooseHands = new LinearLayoutManager(HandsActivity.this);
        lmChooseHands.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lmChooseHands);
        mRecyclerView.setAdapter(mHandsAdapter);

        mRecyclerView.addOnItemTouchListener(new PredefinedActivity.RecyclerTouchListener(getApplicationContext(), mRecyclerView, new PredefinedActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The flag is read on every tap rather than cached, so a change after onCreate
                // applies from the next tap.
                if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADH", "0")) != 1) {
                    OnItemClick(position);
                } else if (position != nativePosition) {
                    // Rows after the ad row shift down by one. With nativePosition 3, row 2 gives
                    // item 2, row 3 is ignored and row 4 gives item 3, saved as "4".
                    OnItemClick(position < nativePosition ? position : position - 1);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        imgPreview = (ImageView) findViewById(R.id.imgPreviewHands);
        imgBack = (ImageView) findViewById(R.id.imgBackHands);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            SetUpBitmap();
        } catch (Exception e) {
            Toast.makeText(HandsActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Stores the 0-based item 1-based as "hands", redraws the preview and moves the mark.
     */
    private void OnItemClick(int position) {
        // Stored as a string because SetUpBitmap appends it to a drawable name: item 0 is saved as
        // "1" and loads "hands_1_custom".
        getSharedPreferences("previewHands", MODE_PRIVATE).edit().putString("hands", String.valueOf(position + 1)).apply();
        // Redrawn only after saving, since SetUpBitmap reads the choice back from the preferences.
        SetUpBitmap();
        mHandsAdapter.Reset(position);
    }

    /**
     * Draws background, ticks, widgets and hands, in that order, on a canvas the size of the
     * widgets image.
     */
    private void SetUpBitmap() {
        String[] names = {
                "watch_bg_" + getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"),
                "ticks_c" + getSharedPreferences("previewTicks", MODE_PRIVATE).getString("ticks", "1"),
                "widgets_" + getSharedPreferences("previewWidgets", MODE_PRIVATE).getString("widgets", "1") + "_custom",
                "hands_" + getSharedPreferences("previewHands", MODE_PRIVATE).getString("hands", "1") + "_custom"};
        Bitmap[] layers = new Bitmap[names.length];
        for (int i = 0; i < names.length; i++) {
            // getIdentifier resolves the name at run time, so every saved value must match a
            // drawable in the package.
            layers[i] = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(names[i], "drawable", getPackageName()));
        }
        // The canvas takes the widgets layer's size and the background's pixel config, and any
        // larger layer is cut off at the canvas's right and bottom edges.
        bmpOverlay = Bitmap.createBitmap(layers[2].getWidth(), layers[2].getHeight(), layers[0].getConfig());
        Canvas canvas = new Canvas(bmpOverlay);
        for (Bitmap layer : layers) {
            // Each layer is drawn at the top-left in array order, so the background ends up
            // underneath and the hands on top.
            canvas.drawBitmap(layer, new Matrix(), null);
            // Each source is recycled right after it is drawn, so only bmpOverlay holds pixels
            // afterwards.
            layer.recycle();
        }
        imgPreview.setImageBitmap(bmpOverlay);
    }

    @Override
    public void onBackPressed() {
        // When the ad is shown, the dismiss listener set in onCreate does the finishing.
        if (interstitial.isAdLoaded()) {
            interstitial.show();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity is torn down.
        interstitial.destroy();
        super.onDestroy();
    }
}
