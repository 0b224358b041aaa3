/*
 * Menu screen for customising the clock wallpaper, with a banner ad in its container. onCreate
 * adds and loads the banner, then Init styles the title and buttons with the asset font and routes
 * their clicks to onClick. onClick opens the background, clock back, hands, widgets and position
 * screens, or launches the system live wallpaper preview. Before each preview launch the activity
 * writes type 0 to the activity preference file. Back, from the key or the back image, reopens
 * MainActivity and finishes this screen.
 */
package com.norbefen.clocklivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

@SuppressLint("ShowToast")
public class CustomiseActivity extends Activity implements View.OnClickListener {
	TextView txtCustomise;
	Button btnSetBackgroung, btnSetClockBg, btnSetClockHands,
			btnSetClocksWidgets, btnLivePreview, btnClockPosition;
	ImageView imgBack;
	Typeface tf;
	int clpos = 0;
	AdView adView;
	int loadadvalue = 0;
	RelativeLayout BannerHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customise);
		// The banner is added to banner_container and loaded here; onDestroy releases it.
		adView = new AdView(this,
				getString(R.string.facebook_banner),
				AdSize.BANNER_HEIGHT_50);

		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);


		adContainer.addView(adView);


		adView.loadAd();
		Init();
	}

	@SuppressWarnings("deprecation")
	private void Init() {
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		// One typeface is created and applied to the title and to all six buttons.
		tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
		txtCustomise = (TextView) findViewById(R.id.txtCustomise);
		txtCustomise.setTypeface(tf);
		btnSetBackgroung = (Button) findViewById(R.id.btnSetBackground);
		btnSetBackgroung.setOnClickListener(this);
		btnSetBackgroung.setTypeface(tf);
		btnSetClockBg = (Button) findViewById(R.id.btnSetClockBack);
		btnSetClockBg.setOnClickListener(this);
		btnSetClockBg.setTypeface(tf);
		btnSetClockHands = (Button) findViewById(R.id.btnSetClockHands);
		btnSetClockHands.setOnClickListener(this);
		btnSetClockHands.setTypeface(tf);
		btnSetClocksWidgets = (Button) findViewById(R.id.btnSetClockWidgets);
		btnSetClocksWidgets.setOnClickListener(this);
		btnSetClocksWidgets.setTypeface(tf);
		btnLivePreview = (Button) findViewById(R.id.btnLivePreview);
		btnLivePreview.setOnClickListener(this);
		btnLivePreview.setTypeface(tf);
		btnClockPosition=(Button)findViewById(R.id.btnSetClockPosition);
		btnClockPosition.setOnClickListener(this);
		btnClockPosition.setTypeface(tf);
		// The back image shares onClick with the buttons and leads to onBackPressed.
		imgBack = (ImageView) findViewById(R.id.imgBackCustomise);
		imgBack.setOnClickListener(this);
	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBackCustomise:
			onBackPressed();
			break;
		case R.id.btnSetBackground:
			startActivity(new Intent(CustomiseActivity.this,
					BackgroundActivity.class));
			break;
		case R.id.btnSetClockBack:
			startActivity(new Intent(CustomiseActivity.this,
					ClockNeedleActivity.class));
			break;
		case R.id.btnSetClockHands:
			startActivity(new Intent(CustomiseActivity.this, HandsActivity.class));
			break;
		case R.id.btnSetClockWidgets:
			startActivity(new Intent(CustomiseActivity.this,
					WidgetsActivity.class));
			break;
		case R.id.btnSetClockPosition:
			startActivity(new Intent(CustomiseActivity.this,
					ClockPosition.class));
			break;
		case R.id.btnLivePreview:
			// On API 16 and above the intent names MyWallpaper, so the system opens its preview
			// directly. Older versions get only the general chooser, where the user must pick it.
			Intent intent = null;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent = new Intent(
							WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(CustomiseActivity.this,
									MyWallpaper.class));

					// The type 0 flag is written on every launch path, including the fallbacks, so
					// it holds the same value however the preview was reached.
					getSharedPreferences("activity", MODE_PRIVATE).edit()
							.putString("type", "0").apply();
					startActivity(intent);
				} else {
					intent = new Intent(
							WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					getSharedPreferences("activity", MODE_PRIVATE).edit()
							.putString("type", "0").apply();
					startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {

				// Fall back to the generic live wallpaper chooser
				try {
					intent = new Intent(
							WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					getSharedPreferences("activity", MODE_PRIVATE).edit()
							.putString("type", "0").apply();
					startActivity(intent);
				} catch (ActivityNotFoundException e1) {
					// If even the chooser has no handler, the error is logged and a short toast is
					// shown instead of the activity crashing.
					e1.printStackTrace();
					Toast.makeText(CustomiseActivity.this,
							"Error! Can't preview wallpaper!",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

	}

	@Override
	public void onDestroy() {
		// The banner is destroyed before the superclass call. Garbage collection is then requested
		// twice, and the runtime is free to ignore those requests.
		adView.destroy();
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onBackPressed() {
		// Back always starts MainActivity anew rather than returning through the stack, then
		// finishes this screen.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}

	
	/**
	 * Repeats the live preview launch from onClick, with the same version check, type flag and
	 * two-step fallback.
	 */
	void afterloadad() {
		try {
			Intent intent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(CustomiseActivity.this,
								MyWallpaper.class));

				getSharedPreferences("activity", MODE_PRIVATE).edit()
						.putString("type", "0").apply();
				startActivity(intent);
			} else {
				intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				getSharedPreferences("activity", MODE_PRIVATE).edit()
						.putString("type", "0").apply();
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {

			// Fall back to the generic live wallpaper chooser
			try {
				Intent intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				getSharedPreferences("activity", MODE_PRIVATE).edit()
						.putString("type", "0").apply();
				startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
				Toast.makeText(CustomiseActivity.this,
						"Error! Can't preview wallpaper!", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
}
