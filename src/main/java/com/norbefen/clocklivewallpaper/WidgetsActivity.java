/*
 * Lets the user pick a clock widget style from a vertical list and shows a preview built from the
 * saved background, ticks, widget and hands choices. A tap goes through RecyclerTouchListener to
 * the click handler, which maps the list position to a widget index. OnItemClick then saves that
 * index as 'widgets' in the 'previewWidgets' preferences, redraws the preview with SetUpBitmap and
 * passes the index to the adapter. An interstitial ad is loaded on creation; back shows it when it
 * is ready, and its dismissal finishes the activity. Exceptions while building the adapter, the
 * first preview or a tap show a toast and finish.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norbefen.clocklivewallpaper.adapter.WidgetAdapter;

public class WidgetsActivity extends Activity {

    WidgetAdapter mWidgetAdapter;
    RecyclerView mRecyclerView;
    private InterstitialAd interstitialAd;
    TextView txtWidgets;
    Bitmap bmpOverlay;
    ImageView imgPreview, imgBack;
    Ad adfacebook;
    /**
     * List index treated as a non-widget row when 'ADW' is 1; it is parsed from a string resource.
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgets);

        interstitialAd = new InterstitialAd(WidgetsActivity.this, getResources().getString(R.string.facebook_interstial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // Loads a fresh ad and closes the activity, so showing the ad from onBackPressed
            // leaves the screen the same way a plain back press does.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
                finish();
            }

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
        });
        interstitialAd.loadAd();

        txtWidgets = (TextView) findViewById(R.id.txtClockWidgets);
        txtWidgets.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.interface_font)));

        nativePosition = Integer.parseInt(getString(R.string.native_widgets_position));
        // Resets 'ADW' to "0" on each creation, so taps map straight through until something else
        // stores 1.
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADW", "0").apply();

        try {
            mWidgetAdapter = new WidgetAdapter(WidgetsActivity.this);
        } catch (Exception e) {
            Toast.makeText(WidgetsActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseWidgets);
        LinearLayoutManager lmChooseWidgets = new LinearLayoutManager(WidgetsActivity.this);
        lmChooseWidgets.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lmChooseWidgets);
        mRecyclerView.setAdapter(mWidgetAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADW", "0")) != 1) {
                    OnItemClick(position);
                } else {
                    // When 'ADW' is 1, the row at nativePosition is ignored and later rows shift
                    // back by one. Example with nativePosition 4: position 2 calls OnItemClick(2),
                    // and position 6 calls OnItemClick(5), which saves widget "6".
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else {
                            OnItemClick(position - 1);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        imgPreview = (ImageView) findViewById(R.id.imgPreviewWidgets);

        imgBack = (ImageView) findViewById(R.id.imgBackWidget);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Draws the preview from the saved choices at startup; if building it throws, the activity
        // shows a toast and finishes.
        try {
            SetUpBitmap();
        } catch (Exception e) {
            Toast.makeText(WidgetsActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Stores the 0-based index plus one, so index 0 is saved as "1", which matches the default
     * SetUpBitmap uses when nothing is stored. The save must come before the redraw because
     * SetUpBitmap reads the value back from preferences.
     */
    private void OnItemClick(int position) {
        getSharedPreferences("previewWidgets", Context.MODE_PRIVATE).edit().putString("widgets", String.valueOf(position + 1)).apply();
        SetUpBitmap();
        mWidgetAdapter.Reset(position);
    }

    private void SetUpBitmap() {
        // Each choice defaults to "1" when not yet saved. The numbers are turned into drawable
        // names at run time: for example, BG 3 looks up watch_bg_3 and widgets 2 looks up
        // widgets_2_custom.
        int BGNo = Integer.parseInt(getSharedPreferences("previewBG", Context.MODE_PRIVATE).getString("BG", "1"));
        int TicksNo = Integer.parseInt(getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("ticks", "1"));
        int HandsNo = Integer.parseInt(getSharedPreferences("previewHands", Context.MODE_PRIVATE).getString("hands", "1"));
        int WidgetsNo = Integer.parseInt(getSharedPreferences("previewWidgets", Context.MODE_PRIVATE).getString("widgets", "1"));

        Bitmap bmpBg = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + BGNo, "drawable", getPackageName()));
        Bitmap bmpTicks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + TicksNo, "drawable", getPackageName()));
        Bitmap bmpWidgets = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("widgets_" + WidgetsNo + "_custom", "drawable", getPackageName()));
        Bitmap bmpHands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + HandsNo + "_custom", "drawable", getPackageName()));

        // The result takes its size from the widget image and its pixel format from the
        // background. All four layers are drawn at the top-left with no scaling, in order, so each
        // later layer covers the earlier ones: background, ticks, widget, hands.
        bmpOverlay = Bitmap.createBitmap(bmpWidgets.getWidth(), bmpWidgets.getHeight(), bmpBg.getConfig());
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawBitmap(bmpBg, new Matrix(), null);
        canvas.drawBitmap(bmpTicks, new Matrix(), null);
        canvas.drawBitmap(bmpWidgets, new Matrix(), null);
        canvas.drawBitmap(bmpHands, new Matrix(), null);

        imgPreview.setImageBitmap(bmpOverlay);

        // The sources are recycled once drawn; only bmpOverlay, now shown by the ImageView, keeps
        // the preview pixels.
        bmpBg.recycle();
        bmpTicks.recycle();
        bmpWidgets.recycle();
        bmpHands.recycle();
    }

    /**
     * An inner class, so it can show a toast and finish this activity when tap handling throws.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }

            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Fires onClick only when the detector reports a single tap over a child. Any
                // Throwable raised on the click path, including from OnItemClick and SetUpBitmap,
                // is caught here and closes the activity. Returning false leaves scrolling to the
                // RecyclerView.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Throwable e1) {
                Toast.makeText(WidgetsActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, back shows it and the dismiss callback does the finishing;
        // otherwise the activity finishes at once.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the interstitial before the activity is destroyed.
        interstitialAd.destroy();
        super.onDestroy();
    }
}
