/*
 * Lets the user pick a watch-face background from a vertical list and shows a live preview that
 * stacks the chosen background with the ticks, widgets and hands saved elsewhere. onCreate sets up
 * a Facebook interstitial, the list adapter and a touch listener. A tap is mapped to a background
 * index, saved in the "previewBG" preferences, and SetUpBitmap then rereads all four saved preview
 * choices to redraw the preview. The "ADB" flag in the "native" preferences decides whether list
 * positions are shifted around an ad row at nativePosition. Leaving goes through onBackPressed,
 * which first shows the interstitial when one is loaded.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norbefen.clocklivewallpaper.adapter.BackgroundAdapter;

public class BackgroundActivity extends Activity {

	BackgroundAdapter mBackgroundAdapter;
	RecyclerView mRecyclerView;
	TextView txtBackground;
	ImageView imgPreview, imgBack;
	Bitmap bmpOverlay;
	private InterstitialAd interstitialAd;
	Ad adfacebook;
	/**
	 * Index of the ad row in the list, read from the native_bg_position string resource; taps on
	 * that row are ignored while the "ADB" flag is 1.
	 */
	int nativePosition = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);

		interstitialAd = new InterstitialAd(this,	getResources().getString(R.string.facebook_interstial));

		// Only dismissal acts: it requests a fresh ad and closes the activity, so a back press
		// that showed the ad ends here.
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError arg1) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {
				
			}

			@Override
			public void onAdClicked(Ad arg0) {
				
			}

			@Override
			public void onLoggingImpression(Ad arg0) {
				
			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
				
			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {
				BackgroundActivity.this.interstitialAd.loadAd();
				finish();
			}
		});
		// Loading starts at once so an ad may be ready by the time back is pressed; until then
		// onBackPressed simply finishes.
		interstitialAd.loadAd();
		txtBackground = (TextView) findViewById(R.id.txtBackground);
		txtBackground.setTypeface(Typeface.createFromAsset(getAssets(),	getString(R.string.interface_font)));
		nativePosition = Integer.parseInt(this.getString(R.string.native_bg_position));
		SharedPreferences preferences = getSharedPreferences("native", MODE_PRIVATE);
		// The flag is reset to "0" on every creation, so taps map one-to-one to backgrounds until
		// "1" is stored under "ADB".
		preferences.edit().putString("ADB", "0").apply();
		// If the adapter constructor throws, a toast is shown and finish() is requested.
		try {
			mBackgroundAdapter = new BackgroundAdapter(this);
		} catch (Exception ex) {
			Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
			finish();
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseBackground);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mBackgroundAdapter);
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView,	new ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				SharedPreferences preferences = getSharedPreferences("native", MODE_PRIVATE);
				// A non-numeric stored value makes parseInt throw; the touch listener catches
				// that, shows a toast and finishes.
				int showAdNative = Integer.parseInt(preferences.getString("ADB", "0"));
				// When a native ad row is shown, skip it and shift the following items back by one
				if(showAdNative == 1){
					// Example with nativePosition 3: position 3 does nothing, position 2 calls
					// OnItemClick(2), position 5 calls OnItemClick(4), so the saved index never
					// counts the ad row.
					if(position != nativePosition){
						Log.e("TAG", String.valueOf(position)+" BG");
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

		// imgPreview must be found before SetUpBitmap below, which writes the composed preview
		// into it.
		imgPreview = (ImageView) findViewById(R.id.imgPreviewBG);
		imgBack = (ImageView) findViewById(R.id.imgBackBG);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Any failure while building the first preview, such as a missing drawable or an
		// unparsable saved id, closes the activity with a toast.
		try {
			SetUpBitmap();
		} catch (Exception ex) {
			Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Stores position + 1 because the drawables are numbered from 1: list position 0 selects
	 * watch_bg_1. After the preview is redrawn, the adapter is told the selected position through
	 * Reset.
	 */
	private void OnItemClick(int position) {
		SharedPreferences preferences = getSharedPreferences("previewBG", MODE_PRIVATE);
		preferences.edit().putString("BG", String.valueOf(position + 1)).apply();
		SetUpBitmap();
		mBackgroundAdapter.Reset(position);
	}
	/**
	 * Each of the four saved ids defaults to "1" when nothing is stored, and drawable names are
	 * built from them, e.g. BG "3" and ticks "2" give watch_bg_3 and ticks_c2. If a name has no
	 * drawable, getIdentifier yields 0, decodeResource returns null, and the first dereference
	 * below throws.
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


		// The result takes its size from the widgets image and its pixel format from the
		// background; every layer is drawn unscaled at the origin, so any part of a larger layer
		// outside that size is cut off.
		bmpOverlay = Bitmap.createBitmap(bmpWidges.getWidth(),	bmpWidges.getHeight(), bmpBg.getConfig());

		Canvas canvas = new Canvas(bmpOverlay);
		// Drawing order sets the stacking: background at the bottom, then ticks, widgets, and
		// hands on top.
		canvas.drawBitmap(bmpBg, new Matrix(), null);
		canvas.drawBitmap(bmpTicks, new Matrix(), null);
		canvas.drawBitmap(bmpWidges, new Matrix(), null);
		canvas.drawBitmap(bmpHands, new Matrix(), null);
		imgPreview.setImageBitmap(bmpOverlay);
		// The sources can be recycled because their pixels are already drawn into bmpOverlay,
		// which is the bitmap the ImageView shows.
		bmpBg.recycle();
		bmpTicks.recycle();
		bmpWidges.recycle();
		bmpHands.recycle();

	}

	@Override
		public void onBackPressed() {
		// A loaded ad is shown instead of leaving; its dismissal listener then finishes the
		// activity.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		} else {
			finish();
			super.onBackPressed();
		}
		}
	/**
	 * Callback the touch listener uses to report taps and long presses, with the adapter position
	 * of the touched row.
	 */
	public static interface ClickListener {
		public void onClick(View view, int position);

		public void onLongClick(View view, int position);
	}

	/**
	 * Turns raw touches on the list into ClickListener calls without consuming them.
	 */
	public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		RecyclerTouchListener(Context context, final RecyclerView recyclerView,
				final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true makes gestureDetector.onTouchEvent report true only on the
					// event that completes a single tap, which gates onClick below.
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
				// onClick fires only when a row lies under the touch and the detector has just
				// recognized a tap; touches between rows are dropped.
				if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
					clickListener.onClick(child, rv.getChildPosition(child));
				}
			} catch (Throwable t) {
				// Errors from the whole click path, including OnItemClick and SetUpBitmap, end up
				// here and close the activity.
				Toast.makeText(BackgroundActivity.this,"Something went wrong!", Toast.LENGTH_SHORT).show();
				finish();
			}
			// Returning false never claims the gesture, so the RecyclerView keeps scrolling
			// normally.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}

	@Override
	public void onDestroy() {
		// Releases the interstitial before the activity is torn down.
		interstitialAd.destroy();
		super.onDestroy();
	}
}
