/*
 * Runs an analog-clock live wallpaper. The engine loads a set of layer bitmaps chosen through
 * shared preferences, scales them together to cover the screen size stored in preferences, and
 * redraws every layer once per second while visible. A Handler message loop drives the drawing:
 * onVisibilityChanged starts and stops it, onSurfaceChanged reloads the bitmaps and draws once,
 * and onDestroy stops the loop, recycles the bitmaps and unregisters the battery receiver. Engine
 * fields carry state between these callbacks: positions set by SetBitmaps, the battery level
 * written by the receiver, and date strings refreshed before each frame.
 */
package com.norbefen.clocklivewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyWallpaper extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		// Each call builds a fresh engine, and each engine registers its own battery receiver and
		// keeps its own bitmaps.
		return new MyWallpaperEngine();
	}

	public class MyWallpaperEngine extends Engine {
		
		/**
		 * x and y are the top-left corner of the clock face in surface pixels, and centerX and
		 * centerY are the clock's center. width and height come from stored preferences, not from
		 * the surface callback.
		 */
		int centerX, centerY, width, height, y, x;
		int clockWidth;
		Paint handsPaint, textPaint;
		
		Bitmap backgroundClock, hourHand, minuteHand, secondsHand, widgets, daysHand, backgoundImage;
		
		/**
		 * bateryLevel stays at 100 until the first battery broadcast arrives, so the battery hand
		 * first shows a full charge.
		 */
		int bateryLevel = 100, dayOfWeek = 0;
		String dayOfMonth, currentMonth;
		
		private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context ctxt, Intent intent){
				
				// The drawing treats this value as a percentage from 0 to 100. A broadcast without
				// the extra yields 0.
				bateryLevel = intent.getIntExtra("level", 0);
				Log.e("TAG", String.valueOf(bateryLevel));
			}
		};
		
		GestureDetector mGestureDetector ;
		
		MyWallpaperEngine(){
			// Resets the visibility counter that onVisibilityChanged reads, so each new engine
			// gets a fresh run of bitmap reloads.
			getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c","1").apply();
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the
			// current level at once. onDestroy unregisters this same receiver.
			getApplicationContext().registerReceiver(mBatInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			mGestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
		}
		
		 @Override
		 public void onTouchEvent(MotionEvent event) {
		               // The engine's own handling runs first, and then the same event goes to the
		               // double-tap detector.
		               super.onTouchEvent(event);  
		             // send the event to the gesture detector
		        mGestureDetector.onTouchEvent(event);
		 }
		
		
		 private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		               @Override
		               public boolean onDown(MotionEvent e) {
		                               return true;
		               }	

		   
		   @Override
		   public boolean onDoubleTap(MotionEvent e){       
		                Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");
		                		if (getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("cbx", true)) {
		                			try {
		                				// FLAG_ACTIVITY_NEW_TASK is required because the activity
		                				// is started from a service context, not an activity.
		                				// Preference "cbx" defaults to true, so the double tap
		                				// works until it is turned off.
		                				startActivity(new Intent(MyWallpaper.this, MainActivity.class)
		                				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		                				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		                			} catch (IllegalArgumentException error) {
		                				error.printStackTrace();
		                			}
		                		}
		                		
		                return true;
		   }
		          }

		
		
		static final int MSG_UPDATE_TIME = 0; // Tajmer za refresovanje zaslona
		/**
		 * The Handler has no explicit Looper, so it runs on the thread that created the engine.
		 * Drawing and rescheduling therefore happen on that same thread.
		 */
		Handler update = new Handler() {

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case MSG_UPDATE_TIME:
					Draw();
					// The loop reschedules itself only while visible. Hiding the wallpaper removes
					// pending messages, and the next visible event restarts it.
					if (isVisible()) {
						long delay = TimeUnit.SECONDS.toMillis(1);
						// Aligns each redraw to the next whole second of wall-clock time. If the
						// clock reads ...250 ms, the delay is 1000 - 250 = 750 ms, so the seconds
						// hand ticks on the boundary.
						update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delay
								- System.currentTimeMillis() % delay);
					}
				}
			}
		};

		private void Draw() {
			// Any failure in a frame, such as a bitmap that has not loaded yet, is printed and
			// that frame is skipped. The handler still reschedules because Draw itself does not
			// throw.
			try {
				Calendar c = Calendar.getInstance();
				// The date fields are refreshed on every frame, so day and month labels roll over
				// at midnight without a surface change.
				dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
				dayOfMonth = getDate();
				currentMonth = getMonth();
				
				final SurfaceHolder holder = getSurfaceHolder();
				// lockCanvas can return null, such as when the surface is gone; drawing and
				// unlocking are both skipped then. Once locked, the canvas is posted even when a
				// drawing call throws, so the next frame can lock the surface again.
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) try {

					// Clears the whole surface before layering. The calls below then paint back to
					// front, so each later layer covers the earlier ones.
					canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					Matrix bgMatrix = new Matrix();
					
					// The background was scaled to cover the screen, so these offsets are zero or
					// negative and crop it evenly. For example, a 1333 px wide image on a 1000 px
					// screen gives (1000-1333)/2 = -166.
					bgMatrix.setTranslate((width - backgoundImage.getWidth()) / 2,(height - backgoundImage.getHeight()) / 2);
					canvas.drawBitmap(backgoundImage, bgMatrix, handsPaint);
					
					DrawClockBackground(canvas);
					DrawBatteryClock(canvas);
					DrawDayOfWeekClock(canvas);
					DrawDateAndMonth(canvas);
					DrawMainClockHands(canvas);
			
						
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		private void DrawClockBackground(Canvas canvas) {
			Matrix m = new Matrix();
			// The pair (-1, -1) is a sentinel that centers the clock on the surface instead of
			// using the stored corner.
			if (x == -1 && y == -1) {
				m.setTranslate((width - backgroundClock.getWidth()) / 2,
						(height - backgroundClock.getHeight()) / 2);
			} else {
				m.setTranslate(x, y);
			}
			canvas.drawBitmap(backgroundClock, m, handsPaint);
			// The widget overlay shares the clock's matrix, so it stays aligned with the ticks
			// bitmap.
			canvas.drawBitmap(widgets, m, handsPaint);
		}

		private void DrawDateAndMonth(Canvas canvas) {
			
			// The day box is sized from the clock width W. It runs from centerX + 0.096W to
			// centerX + 0.1875W, with a height of 0.042W. With W = 400, the text size becomes 16.8
			// px.
			RectF day = new RectF((float) ((centerX + (0.192 * backgroundClock.getWidth()/2))), (float) ((centerY-(0.042 * backgroundClock.getWidth()/2))), (float) ((centerX + (0.375 * backgroundClock.getWidth()/2))), (float) ((centerY+(0.042 * backgroundClock.getWidth()/2))));
			textPaint.setTextSize(day.height());
			Rect textBoundsDay = new Rect();
			textPaint.getTextBounds(dayOfMonth, 0, dayOfMonth.length(), textBoundsDay);
			// Centers the text by its measured bounds. x is the box center minus half the text
			// width, and the baseline is the box center plus half the text height.
			canvas.drawText(dayOfMonth, day.centerX() - textBoundsDay.width()/2, day.centerY() + textBoundsDay.height()/2, textPaint);
			

		
			// The month box reuses the text size set for the day box, because textPaint keeps it
			// between the two draws.
			RectF month = new RectF((float) ((centerX + (0.5 * backgroundClock.getWidth()/2))), (float) ((centerY-(0.042 * backgroundClock.getWidth()/2))), (float) ((centerX + (0.68 * backgroundClock.getWidth()/2))), (float) ((centerY+(0.042 * backgroundClock.getWidth()/2))));
			Rect textBoundsMonth = new Rect();
			textPaint.getTextBounds(currentMonth, 0, currentMonth.length(), textBoundsMonth);
			canvas.drawText(currentMonth, month.centerX() - textBoundsMonth.width()/2, month.centerY() + textBoundsMonth.height()/2, textPaint);
			
		}

		private void DrawBatteryClock(Canvas canvas) {
			// Both offsets subtract half the small hand's width. Its top-left is then shifted left
			// by 0.155 of the clock width and up by 0.17 of the clock height.
			float right = centerX
					- daysHand.getWidth() / 2;
			float bottom = centerY
					- daysHand.getWidth() / 2;
			Matrix batteryMatrix = new Matrix();
			// Maps 0–100 percent onto a half turn. Level 100 gives -90°, 50 gives 0°, and 0 gives
			// 90°. With integer division, level 37 gives -6660/100 + 90 = 24°.
			batteryMatrix.postRotate(-(180 * bateryLevel) / 100+90, daysHand.getWidth() / 2,
					daysHand.getHeight() / 2);
			batteryMatrix.postTranslate((float) (right - 0.31 * backgroundClock.getWidth() / 2), (float) (bottom - 0.34 * backgroundClock.getHeight()/2)); 
			canvas.drawBitmap(daysHand, batteryMatrix, handsPaint);
			
		}

		private void DrawDayOfWeekClock(Canvas canvas) {
			float right = centerX
					- daysHand.getWidth() / 2;
			float bottom = centerY
					- daysHand.getWidth() / 2;
			Matrix dayMatrix = new Matrix();
			// Calendar.MONDAY (2) gives 0°, and each later day adds 51°, so Saturday (7) gives
			// 255°. Sunday (1) gives -51°, because Java's % keeps the sign.
			dayMatrix.postRotate(((dayOfWeek-2)*51)%360, daysHand.getWidth() / 2,
					daysHand.getHeight() / 2);
			// Same x as the battery dial, but shifted down by 0.17 of the clock height instead of
			// up.
			dayMatrix.postTranslate((float) (right - 0.31 * backgroundClock.getWidth() / 2), (float) (bottom + 0.34 * backgroundClock.getHeight()/2));
			canvas.drawBitmap(daysHand, dayMatrix, handsPaint);
		}

		private void DrawMainClockHands(Canvas canvas) {
			Calendar c = Calendar.getInstance();
			
			Matrix hourMatrix = new Matrix();
			// HOUR runs 0–11. Each hour is 30° and each minute adds 0.5°, so 3:30 gives 90 + 15 =
			// 105°.
			hourMatrix.postRotate((float) ((c.get(Calendar.HOUR) * 30) + (c.get(Calendar.MINUTE) *0.5))%360, hourHand.getWidth() / 2,
					hourHand.getHeight() / 2);
			// Every hand rotates about its own bitmap center and is then moved so that center
			// lands on the clock center.
			hourMatrix.postTranslate(centerX - hourHand.getWidth() / 2, centerY
					- hourHand.getHeight() / 2);
			canvas.drawBitmap(hourHand, hourMatrix, handsPaint);

			Matrix minuteMatrix = new Matrix();
			// Minutes and seconds each advance 6° per unit, so 45 gives 270°.
			minuteMatrix.postRotate(((c.get(Calendar.MINUTE) * 6))%360, minuteHand.getWidth() / 2,
					minuteHand.getHeight() / 2);
			minuteMatrix.postTranslate(centerX - minuteHand.getWidth() / 2, centerY
					- minuteHand.getHeight() / 2);
			canvas.drawBitmap(minuteHand, minuteMatrix, handsPaint);

			Matrix secondsMatrix = new Matrix();
			secondsMatrix.postRotate(((c.get(Calendar.SECOND) * 6)) %360, secondsHand.getWidth() / 2,
					secondsHand.getHeight() / 2);
			secondsMatrix.postTranslate(centerX - secondsHand.getWidth() / 2, centerY
					- secondsHand.getHeight() / 2);
			canvas.drawBitmap(secondsHand, secondsMatrix, handsPaint);
			
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// The counter starts at "1" in the constructor. Visible events reload bitmaps only
			// while it is below 4, so the first three visible events of an engine reload them and
			// later ones only restart the timer.
			int count = Integer.parseInt(getSharedPreferences("cc", Context.MODE_PRIVATE).getString("c", "1"));
			Log.e("COUNT", String.valueOf(count));
			if (visible) {
				if(count < 4){
				try {
					SetBitmaps();
				} catch (Throwable t){
					Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
				}
				getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", String.valueOf(count+1)).apply();
				}
				// The timer restarts on every visible event, even when the reload was skipped or
				// failed.
				update.sendEmptyMessage(MSG_UPDATE_TIME); // zatrazi refresh
			} else {
				update.removeMessages(MSG_UPDATE_TIME);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			Log.e("TAG", "SURFACE CHANGE");
			// The size passed to this callback is not used. The stored screen size is read
			// instead, defaulting to 1 when absent.
			this.width = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_WIDTH", 1);
			this.height = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_HEIGHT", 1);
			// handsPaint is recreated here, and bitmap drawing uses filtering and anti-aliasing
			// from this point on.
			handsPaint = new Paint();
			handsPaint.setFilterBitmap(true);
			handsPaint.setAntiAlias(true);
			Calendar c = Calendar.getInstance();
			dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			dayOfMonth = getDate();
			currentMonth = getMonth();
			try {
				SetBitmaps();
				Draw();
			} catch (Throwable t) {
				Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			Log.e("TAG", "SURFACE CREATE");
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			update.removeMessages(MSG_UPDATE_TIME);
			Log.e("TAG", "SURFACE DESTROY");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			update.removeMessages(MSG_UPDATE_TIME);
			DestroyBitmaps();
			getApplicationContext().unregisterReceiver(mBatInfoReceiver);
			Log.e("TAG", "DESTROY");
		}

		void SetBitmaps() {
			Log.e("SET", "BITMAPS");
			
			// Type 1 selects a predefined set where every layer uses the same number. Otherwise
			// each layer's number is read from its own preview preference, defaulting to 1.
			if (Integer.parseInt(getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0")) == 1) {
				int id = Integer.parseInt(getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).getString("pClock", "0"));
				// Resource names are built from a prefix plus the number and resolved at runtime.
				// An unknown name yields identifier 0, and the decode then fails the later size
				// reads.
				backgoundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg"+ id, "drawable", getPackageName()));
				backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c"+id, "drawable", getPackageName()));
				hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_"+id, "drawable", getPackageName()));
				minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_"+id, "drawable", getPackageName()));
				secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_"+id, "drawable", getPackageName()));
				daysHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("small_hand_"+id, "drawable", getPackageName()));
				widgets = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("widget_"+id, "drawable", getPackageName()));
				InitPaint(id);
			} else {
				int cbg= Integer.parseInt(getSharedPreferences("previewBG", Context.MODE_PRIVATE).getString("BG", "1"));
				int cticks= Integer.parseInt(getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("ticks", "1"));
				int chands= Integer.parseInt(getSharedPreferences("previewHands", Context.MODE_PRIVATE).getString("hands", "1"));
				int cwdgets= Integer.parseInt(getSharedPreferences("previewWidgets", Context.MODE_PRIVATE).getString("widgets", "1"));
				
				backgoundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg"+ cbg, "drawable", getPackageName()));
				backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c"+cticks, "drawable", getPackageName()));
				hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_"+chands, "drawable", getPackageName()));
				minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_"+chands, "drawable", getPackageName()));
				secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_"+chands, "drawable", getPackageName()));
				daysHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("small_hand_"+cwdgets, "drawable", getPackageName()));
				widgets = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("widget_"+cwdgets, "drawable", getPackageName()));
				// The text font and color follow the widget set, not the clock hands.
				InitPaint(cwdgets);
			}
			// One factor, taken from the background, scales every layer. This keeps the hands,
			// ticks and dials in the same proportions to one another.
			float scaleFactor = CheckDimensions(backgoundImage.getWidth(), backgoundImage.getHeight(), width, height);
			
			if(scaleFactor != 1){
				backgoundImage = Bitmap.createScaledBitmap(backgoundImage, (int)(backgoundImage.getWidth()*scaleFactor), (int)(backgoundImage.getHeight()*scaleFactor), true);
				
				backgroundClock = Bitmap.createScaledBitmap(backgroundClock, (int)(backgroundClock.getWidth()*scaleFactor), (int)(backgroundClock.getHeight()*scaleFactor), true);
				hourHand = Bitmap.createScaledBitmap(hourHand, (int)(hourHand.getWidth()*scaleFactor), (int)(hourHand.getHeight()*scaleFactor), true);
				minuteHand = Bitmap.createScaledBitmap(minuteHand, (int)(minuteHand.getWidth()*scaleFactor), (int)(minuteHand.getHeight()*scaleFactor), true);
				secondsHand = Bitmap.createScaledBitmap(secondsHand, (int)(secondsHand.getWidth()*scaleFactor), (int)(secondsHand.getHeight()*scaleFactor), true);
				daysHand = Bitmap.createScaledBitmap(daysHand, (int)(daysHand.getWidth()*scaleFactor), (int)(daysHand.getHeight()*scaleFactor), true);
				widgets = Bitmap.createScaledBitmap(widgets, (int)(widgets.getWidth()*scaleFactor), (int)(widgets.getHeight()*scaleFactor), true);
				
			}
		
			// The clock is placed using its width for both axes, so centerY is offset by half the
			// width, not the height.
			clockWidth = backgroundClock.getWidth();
			
			if (Integer.parseInt(getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0")) == 1) {
				x = width / 2 - clockWidth / 2;
				y = height / 2 - clockWidth / 2;
				centerX = (clockWidth / 2) + x;
				centerY = (clockWidth / 2) + y;
			} else {

				// The stored X and Y default to a centered position computed from the current
				// scaled clock width.
				x = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("X", width / 2 - clockWidth / 2);
				y = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("Y", height / 2 - clockWidth / 2);
				centerX = (clockWidth / 2) + x;
				centerY = (clockWidth / 2) + y;

			}
		}
		
		private float  CheckDimensions(int bWidth, int bHeight, int sWidth,
				int sHeight) {
			float ret = 0;
			// In each branch the scaled size is at least the screen size on both axes, apart from
			// int rounding. For example, 2000x1500 on 1000x1000 gives max(0.5, 0.667) = 0.667,
			// i.e. 1333x1000. 500x400 gives max(2.0, 2.5) = 2.5.
			if (bWidth >= sWidth && bHeight >= sHeight)  {  ret = Math.max((float) sWidth /bWidth, (float) sHeight / bHeight);} 
			else if (bWidth <= sWidth && bHeight <= sHeight) {ret = Math.max((float) sWidth /bWidth, (float) sHeight / bHeight); } 
			else if (bWidth > sWidth && bHeight <= sHeight) {ret = (float) sHeight / bHeight; } 
			else if (bHeight > sHeight && bWidth <= sWidth) {ret = (float) sWidth / bWidth; } 
			else {ret = 1;}
			return ret;
	
		}
		
		private void InitPaint(int n){
			// Starts from black at size 30 with the default typeface. Numbers outside 1–6 keep
			// these defaults, and DrawDateAndMonth later replaces the size.
			textPaint = new Paint();
			textPaint.setFilterBitmap(true);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(30);
			textPaint.setColor(Color.BLACK);
			
			Typeface font = null;
			switch (n){
			// Each numbered set takes its font asset path and color string from string resources.
			// Color.parseColor throws if the string cannot be parsed.
			case 1: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font1)); 
					textPaint.setColor(Color.parseColor(getString(R.string.color1))); break;
			case 2: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font2)); 
					textPaint.setColor(Color.parseColor(getString(R.string.color2))); break;
			case 3: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font3)); 
					textPaint.setColor(Color.parseColor(getString(R.string.color3))); break;
			case 4: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font4)); 
					textPaint.setColor(Color.parseColor(getString(R.string.color4))); break;
			case 5: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font5)); 
					textPaint.setColor(Color.parseColor(getString(R.string.color5))); break;
			case 6: font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font6));
					textPaint.setColor(Color.parseColor(getString(R.string.color6))); break;
			}
			
			textPaint.setTypeface(font);
		}
		
		private String getDate(){
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Pads single digits to two characters, so the 7th becomes "07".
			return ((day<10)?"0":"")+ day;
		}
		private String getMonth(){
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 0 maps to the first month's string resource.
			int month = c.get(Calendar.MONTH);
			String mon = "";
			switch (month){
			case 0: mon = getString(R.string.januar); break;
			case 1: mon = getString(R.string.februar); break;
			case 2: mon = getString(R.string.mart); break;
			case 3: mon = getString(R.string.april); break;
			case 4: mon = getString(R.string.maj); break;
			case 5: mon = getString(R.string.jun); break;
			case 6: mon = getString(R.string.jul); break;
			case 7: mon = getString(R.string.avgust); break;
			case 8: mon = getString(R.string.septembar); break;
			case 9: mon = getString(R.string.oktobar); break;
			case 10: mon = getString(R.string.novembar); break;
			case 11: mon = getString(R.string.decembar); break;
			}
			return mon;
		}
		/**
		 * recycle frees each bitmap's pixel memory, and nulling the field keeps a repeated call
		 * from recycling it twice.
		 */
		private void DestroyBitmaps() {
			if (backgroundClock != null) {
				backgroundClock.recycle();
				backgroundClock = null;
			}

			if (hourHand != null) {
				hourHand.recycle();
				hourHand = null;
			}

			if (minuteHand != null) {
				minuteHand.recycle();
				minuteHand = null;
			}

			if (secondsHand != null) {
				secondsHand.recycle();
				secondsHand = null;
			}

			if (daysHand != null) {
				daysHand.recycle();
				daysHand = null;
			}
			if (backgoundImage != null) {
				backgoundImage.recycle();
				backgoundImage = null;
			}
			if(widgets != null){
				widgets.recycle();
				widgets = null;
			}
		}

	}
}
