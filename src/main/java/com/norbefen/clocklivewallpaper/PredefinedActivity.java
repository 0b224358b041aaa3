/*
 * Shows a vertical list of predefined clock designs under a banner ad. A tap on a row becomes a
 * saved clock number and a request to the system to set MyWallpaper as the live wallpaper.
 * RecyclerTouchListener turns single taps into ClickListener.onClick calls. The click handler and
 * afterloadad share one mapping from list position to a 1-based clock number, which is written to
 * the 'predefinedClock' preferences under 'pClock'. That mapping depends on the 'ADP' flag in the
 * 'native' preferences and on nativePosition: when the flag is 1, the row at nativePosition is not
 * a clock and later rows shift down by one.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.norbefen.clocklivewallpaper.adapter.PredefinedAdapter;

public class PredefinedActivity extends Activity {
    TextView txtPredefined;
    RecyclerView mRecyclerView;
    PredefinedAdapter mPredefinedAdapter;
    ImageView imgBack;

    int loadadvalue = 0;
    AdView adView;
    /**
     * Position of the most recently tapped row; afterloadad reads it to repeat the click handling
     * for that row.
     */
    int clpos;

    /**
     * List index treated as a non-clock row when 'ADP' is 1; it is parsed from a string resource
     * in onCreate, so a non-numeric resource value makes parseInt throw.
     */
    int nativePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined);

        // Creates a 50dp-high banner with the placement id from a string resource, attaches it to
        // banner_container and starts loading it; onDestroy destroys it.
        adView = new AdView(PredefinedActivity.this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        txtPredefined = (TextView) findViewById(R.id.txtPredefinde);
        txtPredefined.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.interface_font)));

        nativePosition = Integer.parseInt(getString(R.string.native_predefined_position));
        // Resets 'ADP' to "0" on every creation, so until something else stores 1, taps use the
        // plain mapping where position p becomes clock p + 1.
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "0").apply();

        mPredefinedAdapter = new PredefinedAdapter(PredefinedActivity.this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerPredefined);
        LinearLayoutManager lmPredefined = new LinearLayoutManager(PredefinedActivity.this);
        lmPredefined.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lmPredefined);
        mRecyclerView.setAdapter(mPredefinedAdapter);

        // Taps are detected by intercepting the RecyclerView's touch events rather than by click
        // listeners on each row view.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                clpos = position;

                // With 'ADP' not equal to 1, every row is a clock: position 0 saves pClock "1" and
                // position 4 saves "5".
                if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADP", "0")) != 1) {
                    getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(position + 1)).apply();
                    // From API 16 the change-live-wallpaper intent can name MyWallpaper directly,
                    // so the system opens its preview; older versions only get the general live
                    // wallpaper chooser. Both paths store type "1" in the 'activity' preferences
                    // before launching.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PredefinedActivity.this, MyWallpaper.class));
                        getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                        startActivity(intent);
                    }
                } else {
                    // With 'ADP' set to 1, a tap on the row at nativePosition does nothing.
                    // Example with nativePosition 3: position 2 saves "3", and position 5 saves
                    // "5" because the skipped row cancels the usual +1.
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(position + 1)).apply();
                        } else {
                            getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(position)).apply();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PredefinedActivity.this, MyWallpaper.class));
                            getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                            startActivity(intent);
                        }
                    }
                }


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        imgBack = (ImageView) findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Repeats the click handler's logic for the position stored in clpos, so it gives the same
     * clock number and wallpaper launch as the tap that set clpos; if no tap has happened yet,
     * clpos is 0 and the first row is used.
     */
    void afterloadad() {
        if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADP", "0")) != 1) {

            getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(clpos + 1)).apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaper.class));
                getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                startActivity(intent);
            } else {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                startActivity(intent);
            }
        } else {
            if (clpos != nativePosition) {
                if (clpos < nativePosition) {
                    getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(clpos + 1)).apply();
                } else {
                    getSharedPreferences("predefinedClock", Context.MODE_PRIVATE).edit().putString("pClock", String.valueOf(clpos)).apply();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaper.class));
                    getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Callback fed by RecyclerTouchListener with the touched child view and its position in the
     * list.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the adapter's Init every time the activity comes to the foreground, including
        // right after onCreate.
        mPredefinedAdapter.Init();
    }

    /**
     * Static, so it holds no reference to the activity; everything it uses comes in through the
     * constructor.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;

            // onSingleTapUp returns true so that the detector reports a completed tap back to
            // onInterceptTouchEvent. Long presses are delivered separately from the detector's own
            // callback, using the row under the press point.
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


            // Every event is fed to the detector, but onClick fires only when the detector reports
            // a single tap and the touch point lies over a child view. Returning false never
            // claims the gesture, so the RecyclerView still scrolls and the rows still receive
            // their touches.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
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
        // Destroys the banner before the activity is torn down; garbage collection is then
        // requested twice.
        adView.destroy();
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this one, instead of returning to whatever
        // was below it in the task.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

}
