/*
 * Lets the user drag a composed clock preview over the wallpaper background and stores where it
 * ends up. SetUpBitmap needs metrics, background and imgClockPreview assigned first in onCreate.
 * It stacks the ticks, widgets and hands images chosen in preference files into one bitmap, then
 * places it at the saved X and Y or at the screen centre. The touch listener moves the preview,
 * and the back image saves its position to MY_PREF. A back press with an unsaved position opens
 * DialogExit, whose confirm button shows the loaded interstitial, and the activity finishes when
 * that ad closes.
 */
package com.norbefen.clocklivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.norbefen.clocklivewallpaper.helper.DialogClickListener;
import com.norbefen.clocklivewallpaper.helper.DialogExit;

public class ClockPosition extends Activity implements DialogClickListener {

	DisplayMetrics metrics;
	ImageView imgBack, imgClockPreview;
	RelativeLayout background;
	Button btnReset;
	/**
	 * Offset from the finger's raw screen point to the preview's top-left corner. It is set on
	 * ACTION_DOWN so the image keeps its grip point while dragged instead of jumping its corner
	 * under the finger.
	 */
	int delX, delY;
	RelativeLayout BannerHolder;
	InterstitialAd interstitial;
	Ad adfacebook;
	DialogExit dialogExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_position);

		// Loaded at start so it may already be ready when the exit dialog is confirmed; onDestroy
		// releases it.
		interstitial = new InterstitialAd(ClockPosition.this,
				getString(R.string.facebook_interstial));
		interstitial.setAdListener(new AbstractAdListener() {

			@Override
			public void onAdLoaded(Ad ad) {
				adfacebook = ad;
			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
				super.onInterstitialDisplayed(arg0);
			}

			// Closing the ad finishes the activity, which completes the exit path begun in
			// onDialogButtonClick.
			@Override
			public void onInterstitialDismissed(Ad arg0) {
				finish();
				super.onInterstitialDismissed(arg0);
			}
		});
		interstitial.loadAd();

		// Metrics must be filled before SetUpBitmap runs, since it scales the background and
		// centres the preview with them.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		background = (RelativeLayout) findViewById(R.id.activity_clock_position);
		Typeface tf = Typeface.createFromAsset(getAssets(),getString(R.string.interface_font));
		((TextView)findViewById(R.id.txtClockPosition)).setTypeface(tf);
		btnReset=(Button)findViewById(R.id.btnReset);
		btnReset.setTypeface(tf);
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Move the preview back to the screen centre
				imgClockPreview.setX(metrics.widthPixels / 2
						- imgClockPreview.getWidth() / 2);
				// Same centring for Y: for example, height 1920 and a 400 px preview give 960 -
				// 200 = 760. Setting the position this way works on top of the layout margins from
				// SetUpBitmap, and getX and getY then report the new absolute spot.
				imgClockPreview.setY(metrics.heightPixels / 2
						- imgClockPreview.getHeight() / 2);
			}
		});

		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Stores the absolute X and Y as ints, dropping any fraction; SetUpBitmap and
				// onBackPressed read these values back. This path asks for no confirmation.
				getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
						.putInt("X", (int) imgClockPreview.getX()).apply();
				getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
						.putInt("Y", (int) imgClockPreview.getY()).apply();
				finish();

			}
		});

		// Must be assigned before SetUpBitmap, which sets its image and layout params.
		imgClockPreview = (ImageView) findViewById(R.id.imgClockPreview);
		SetUpBitmap();
		imgClockPreview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Masking strips the pointer index bits, so the action compares cleanly against
				// DOWN and MOVE.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN: {
					// Example: with the preview at x 200 and the finger at raw x 260, delX is -60,
					// so a later finger at 300 puts the preview at 240.
					delX = (int) (imgClockPreview.getX() - event.getRawX());
					delY = (int) (imgClockPreview.getY() - event.getRawY());
					Log.e("TAG", imgClockPreview.getX()+" "+imgClockPreview.getY() + "");
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// Drag only while the preview stays fully on screen
					if (event.getRawX() + delX < metrics.widthPixels
							- imgClockPreview.getWidth()
							&& event.getRawX() + delX > 0)
						imgClockPreview.setX(event.getRawX() + delX);
					
					// Each axis is checked on its own, so a drag stopped at a side edge still
					// moves vertically. A position of exactly 0 or exactly at the far limit is
					// rejected, keeping the image strictly inside the screen.
					if (event.getRawY() + delY < metrics.heightPixels
							- imgClockPreview.getHeight()
							&& event.getRawY() + delY > 0)
						imgClockPreview.setY(event.getRawY() + delY);
					break;
				}

				// Returning true for every event keeps this view receiving the rest of the
				// gesture, including the MOVE events.
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void SetUpBitmap() {
		// Each choice is stored as a numeric string defaulting to 1 and becomes part of a drawable
		// name, so background 3 loads bg3. Integer.parseInt throws if a stored value is not a
		// number.
		int background = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE)
				.getString("BG", "1"));
		int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE)
				.getString("ticks", "1"));
		int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE)
				.getString("hands", "1"));
		int widgets = Integer.parseInt(getSharedPreferences("previewWidgets", MODE_PRIVATE)
				.getString("widgets", "1"));
		Bitmap bgBitmap = BitmapFactory
				.decodeResource(
						getResources(),
						getResources().getIdentifier("bg" + background,
								"drawable", getPackageName()));
		Bitmap ticksBitmap = BitmapFactory.decodeResource(
				getResources(),
				getResources().getIdentifier("ticks_c" + ticks, "drawable",
						getPackageName()));
		Bitmap widgetsBitmap = BitmapFactory.decodeResource(
				getResources(),
				getResources().getIdentifier("widgets_" + widgets + "_custom",
						"drawable", getPackageName()));
		Bitmap handsBitmap = BitmapFactory.decodeResource(
				getResources(),
				getResources().getIdentifier("hands_" + hands + "_custom",
						"drawable", getPackageName()));
		// Example: a 1080x1920 background on a 720x1280 screen gives about 0.667. All four layers
		// shrink by the same factor so they stay aligned.
		float ratio = CheckDimensions(bgBitmap.getWidth(),
				bgBitmap.getHeight(), metrics.widthPixels,
				metrics.heightPixels);
		if (ratio != 1) {
			bgBitmap = Bitmap.createScaledBitmap(bgBitmap,
					(int) (bgBitmap.getWidth() * ratio),
					(int) (bgBitmap.getHeight() * ratio), true);
			ticksBitmap = Bitmap.createScaledBitmap(ticksBitmap,
					(int) (ticksBitmap.getWidth() * ratio),
					(int) (ticksBitmap.getHeight() * ratio), true);
			handsBitmap = Bitmap.createScaledBitmap(handsBitmap,
					(int) (handsBitmap.getWidth() * ratio),
					(int) (handsBitmap.getHeight() * ratio), true);
			widgetsBitmap = Bitmap.createScaledBitmap(widgetsBitmap,
					(int) (widgetsBitmap.getWidth() * ratio),
					(int) (widgetsBitmap.getHeight() * ratio), true);
		}

		// The background is applied only on API 16 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			this.background.setBackground(new BitmapDrawable(bgBitmap));
		// The canvas takes the size of the widgets layer. Ticks are drawn first and hands last, so
		// the hands sit on top.
		Bitmap bmpOverlay = Bitmap.createBitmap(widgetsBitmap.getWidth(),
				widgetsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpOverlay);
		canvas.drawBitmap(ticksBitmap, new Matrix(), null);
		canvas.drawBitmap(widgetsBitmap, new Matrix(), null);
		canvas.drawBitmap(handsBitmap, new Matrix(), null);
		imgClockPreview.setImageBitmap(bmpOverlay);
		// Without saved values, the defaults centre the overlay: screen width 1080 and a 300 px
		// overlay give 390.
		int X = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X",
				metrics.widthPixels / 2 - bmpOverlay.getWidth() / 2);
		int Y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y",
				metrics.heightPixels / 2 - bmpOverlay.getHeight() / 2);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = X;
		layoutParams.topMargin = Y;
		imgClockPreview.setLayoutParams(layoutParams);
		// The three layers can be recycled once drawn because their pixels now live in bmpOverlay.
		// bgBitmap is kept because the background drawable still uses it.
		ticksBitmap.recycle();
		widgetsBitmap.recycle();
		handsBitmap.recycle();
	}

	/**
	 * Every reachable branch returns the larger of the width and height ratios, so the scaled
	 * background covers the screen and overflows on one axis. For example, a 1200x1000 image on a
	 * 1080x1920 screen takes the third branch and returns 1920/1000 = 1.92, giving 2304x1920.
	 */
	private float CheckDimensions(int bmpWidth, int bmpHeight,
			int maxWidth, int maxHeight) {
		if (bmpWidth >= maxWidth && bmpHeight >= maxHeight) {
			return Math.max((float) maxWidth / (float) bmpWidth,
					(float) maxHeight / (float) bmpHeight);
		} else if (bmpWidth <= maxWidth && bmpHeight <= maxHeight) {
			return Math.max((float) maxWidth / (float) bmpWidth,
					(float) maxHeight / (float) bmpHeight);

		} else if (bmpWidth > maxWidth && bmpHeight <= maxHeight) {
			return (float) maxHeight / (float) bmpHeight;

		} else if (bmpHeight > maxHeight && bmpWidth <= maxWidth) {
			return (float) maxWidth / (float) bmpWidth;

		} else
			return 1;
	}

	@Override
	public void onBackPressed() {
		
		SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
		// When no position was saved, the defaults centre the preview for its current size, so a
		// centred, untouched preview counts as unchanged. The int X is compared with a float, so a
		// fractional drag position counts as a change.
		int X = sp.getInt("X", metrics.widthPixels / 2
				- imgClockPreview.getWidth() / 2);

		int Y = sp.getInt("Y", metrics.heightPixels / 2
				- imgClockPreview.getHeight() / 2);

		// Ask before leaving only when the position has unsaved changes
		if (X != imgClockPreview.getX() || Y != imgClockPreview.getY()) {
			dialogExit = new DialogExit(this, this);
			dialogExit.show();
		} else {
			finish();
		}
	}

	@Override
	public void onDialogButtonClick(View v) {
		switch (v.getId()) {
		// Confirm: show the interstitial if one has loaded and let its dismissal finish the
		// activity; otherwise leave at once.
		case R.id.button:
			dialogExit.dismiss();
			if (interstitial.isAdLoaded()) {
				interstitial.show();
			} else {
				finish();
			}
			break;
		// Cancel: close the dialog and stay on this screen.
		case R.id.button1:
			dialogExit.dismiss();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the interstitial before the activity goes away.
		interstitial.destroy();
		super.onDestroy();
	}
}
