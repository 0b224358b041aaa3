/*
 * Lets the user choose a clock tick style from a vertical list while a preview shows it over the
 * saved background, with the saved widgets and hands on top. A tap is turned into a tick index,
 * stored under "ticks" in the "previewTicks" preferences, and SetUpBitmap rereads all four saved
 * ids to redraw the preview before the adapter is told of the new selection. The "ADT" flag in the
 * "native" preferences decides whether positions after nativePosition are shifted by one to step
 * over an ad row. A Facebook interstitial is loaded at start and shown on back when ready.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.norbefen.clocklivewallpaper.adapter.TicksAdapter;

public class ClockNeedleActivity extends Activity {

	TicksAdapter mTicksAdapter;
	RecyclerView mRecyclerView;
	TextView txtClockTicks;
	ImageView imgPreview, imgBack;
	Bitmap bmpOverlay;

    Ad adfacebook;
    InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clockneedle);

        interstitial = new InterstitialAd(ClockNeedleActivity.this, getString(R.string.facebook_interstial));
        // Keeps the loaded ad in adfacebook and closes the activity once the interstitial is
        // dismissed, so a back press that showed the ad completes here.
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
                finish();
                super.onInterstitialDismissed(ad);
            }
        });
        // Loading begins right away; onBackPressed shows the ad only if this load has finished.
        interstitial.loadAd();

		txtClockTicks = (TextView) findViewById(R.id.txtClockTick);
		txtClockTicks.setTypeface(Typeface.createFromAsset(getAssets(),	getString(R.string.interface_font)));
		// Position of the ad row, from the native_ticks_position resource; a non-numeric value
		// makes parseInt throw here, outside any try.
		nativePosition = Integer.parseInt(this.getString(R.string.native_ticks_position));
		SharedPreferences preferences = getSharedPreferences("native", MODE_PRIVATE);
		// The flag starts at "0" on each creation, so positions are used unshifted until "1" is
		// stored under "ADT".
		preferences.edit().putString("ADT", "0").apply();
		// A throwing adapter constructor leads to a toast and a finish() request.
		try {
			mTicksAdapter = new TicksAdapter(this);
		} catch (Exception ex) {
			Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
			finish();
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseTicks);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mTicksAdapter);
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView,	new ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				SharedPreferences preferences = getSharedPreferences("native", MODE_PRIVATE);
				// A non-numeric stored value throws here and is caught by the touch listener,
				// which closes the activity.
				int showAdNative = Integer.parseInt(preferences.getString("ADT", "0"));
				// When a native ad row is shown, skip it and shift the following items back by one
				if(showAdNative == 1){
					// Example with nativePosition 2: tapping row 2 does nothing, row 1 selects
					// OnItemClick(1), and row 4 selects OnItemClick(3).
					if(position != nativePosition){
						Log.e("TAG", String.valueOf(position)+" TICK");
						if(position < nativePosition){
							OnItemClick(position);
						}else{
							OnItemClick(position - 1);
						}
					}

				}else{
					OnItemClick(position);

				}
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));

		// Found before SetUpBitmap runs, since that method sets the preview image on it.
		imgPreview = (ImageView) findViewById(R.id.imgPreviewTicks);
		imgBack = (ImageView) findViewById(R.id.imgBackTicks);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// A missing drawable or bad saved id while building the first preview shows a toast and
		// closes the activity.
		try {
			SetUpBitmap();
		} catch (Exception ex) {
			Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	int nativePosition = 0;
	/**
	 * The stored id is one more than the list position, so row 0 picks ticks_c1.
	 */
	private void OnItemClick(int position) {
		SharedPreferences preferences = getSharedPreferences("previewTicks", MODE_PRIVATE);
		preferences.edit().putString("ticks", String.valueOf(position + 1)).apply();
		SetUpBitmap();
		mTicksAdapter.Reset(position);
	}
	/**
	 * Every id falls back to "1" when unset; names are assembled from the ids, so ticks "4" gives
	 * ticks_c4. A name with no matching drawable gives identifier 0 and a null bitmap, and the
	 * next dereference throws.
	 */
	private void SetUpBitmap() {
		SharedPreferences preferences = getSharedPreferences("previewBG", MODE_PRIVATE);
		int bgID = Integer.parseInt(preferences.getString("BG", "1"));
		preferences = getSharedPreferences("previewTicks", MODE_PRIVATE);
		int ticksID = Integer.parseInt(preferences.getString("ticks", "1"));
		preferences = getSharedPreferences("previewHands", MODE_PRIVATE);
		int handsID = Integer.parseInt(preferences.getString("hands", "1"));
		preferences = getSharedPreferences("previewWidgets", MODE_PRIVATE);
		int widgetsID = Integer.parseInt(preferences.getString("widgets", "1"));

		Bitmap bmpBg = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("watch_bg_" + bgID, "drawable", getPackageName()));

		Bitmap bmpTicks = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("ticks_c" + ticksID, "drawable", getPackageName()));
		Bitmap bmpWidges = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("widgets_" + widgetsID + "_custom", "drawable", getPackageName()));

		Bitmap bmpHands = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("hands_" + handsID + "_custom", "drawable", getPackageName()));


		// The canvas is sized from the widgets layer and uses the background's pixel format;
		// layers are drawn at the origin without scaling.
		bmpOverlay = Bitmap.createBitmap(bmpWidges.getWidth(),	bmpWidges.getHeight(), bmpBg.getConfig());

		Canvas canvas = new Canvas(bmpOverlay);
		// Later layers cover earlier ones: background, ticks, widgets, then hands.
		canvas.drawBitmap(bmpBg, new Matrix(), null);
		canvas.drawBitmap(bmpTicks, new Matrix(), null);
		canvas.drawBitmap(bmpWidges, new Matrix(), null);
		canvas.drawBitmap(bmpHands, new Matrix(), null);
		imgPreview.setImageBitmap(bmpOverlay);
		// Safe to recycle here because the pixels now live in bmpOverlay, which the preview
		// displays.
		bmpBg.recycle();
		bmpTicks.recycle();
		bmpWidges.recycle();
		bmpHands.recycle();

	}

	@Override
	public void onDestroy() {
		interstitial.destroy();
		super.onDestroy();
		// After the ad is released, asks the runtime to collect garbage; both calls are only
		// requests.
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onBackPressed() {
		// When an ad is ready it is shown and the dismissal listener finishes later; otherwise the
		// activity finishes straight away.
		if (interstitial.isAdLoaded()) {
			interstitial.show();
		} else {
			finish();
		}
	}

	/**
	 * Interface the touch listener calls with the touched row and its adapter position.
	 */
	public static interface ClickListener {
		public void onClick(View view, int position);

		public void onLongClick(View view, int position);
	}

	/**
	 * Converts raw touches on the list into ClickListener calls while leaving scrolling to the
	 * RecyclerView.
	 */
	public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// True here lets gestureDetector.onTouchEvent return true only when a single
					// tap completes, which is what triggers onClick.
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
				// onClick is called only for a recognized tap that lands on a row; taps on empty
				// space are dropped.
				if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
					clickListener.onClick(child, rv.getChildPosition(child));
				}
			} catch (Throwable t) {
				// Any error from the click path, including OnItemClick and SetUpBitmap, shows a
				// toast and closes the activity.
				Toast.makeText(ClockNeedleActivity.this,"Something went wrong!", Toast.LENGTH_SHORT).show();
				finish();
			}
			// Returning false leaves the gesture with the RecyclerView, so scrolling still works.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}

		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}
}
