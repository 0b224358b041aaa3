/*
 * Robolectric tests for the menu screens: the splash, the main menu, the predefined face list and
 * the customise hub. Each test builds activities with Robolectric and drives them by clicks, taps
 * or back presses. It then checks the intent recorded by getNextStartedActivity, whether the
 * activity is finishing, and the SharedPreferences files the screens share. Preferences last for
 * the whole test, so a second instance of a screen sees what the first one wrote. assertStarted
 * compares an intent's target class, and assertPreview checks the live-wallpaper change intent
 * that points at MyWallpaper.
 */
package com.norbefen.clocklivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norbefen.clocklivewallpaper.ListTap.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * ImageLoader is a process-wide singleton; destroying it after each test lets the next test's
     * screens initialise it again.
     */
    @After
    public void tearDown() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Job 1: the splash shows its spinner, ignores back, then opens MainActivity and finishes. */
    @Test
    public void splashOpensMainAfterWait() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.pb).getVisibility());
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        Intent next = null;
        // The loop sleeps in real time and drains the main looper in turns, giving the splash up
        // to 10 s to start the next screen before the assertion fails on null.
        for (long end = SystemClock.uptimeMillis() + 10000; next == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertStarted(next, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Job 2: the menu stores the screen size, opens both menus and keeps the check box in "cbx". */
    @Test
    public void mainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisplayMetrics dm = main.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, prefs(main, "MY_PREF").getInt("SCREEN_WIDTH", -1));
        assertEquals(dm.heightPixels, prefs(main, "MY_PREF").getInt("SCREEN_HEIGHT", -1));

        CheckBox cbx = main.findViewById(R.id.cbxDoubleTap);
        // No "cbx" has been saved yet, so the box starts checked.
        assertTrue(cbx.isChecked());
        // One click unchecks the box, and its listener saves false at once.
        cbx.performClick();
        assertFalse(prefs(main, "MY_PREF").getBoolean("cbx", true));
        main.findViewById(R.id.btnPredefined).performClick();
        assertStarted(shadowOf(main).getNextStartedActivity(), PredefinedActivity.class);
        assertTrue(main.isFinishing());

        // A fresh menu reads the saved false, so the value survives a restart of the screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cbxDoubleTap)).isChecked());
        again.findViewById(R.id.btnCustomise).performClick();
        assertStarted(shadowOf(again).getNextStartedActivity(), CustomiseActivity.class);
        assertTrue(again.isFinishing());
    }

    /** Job 3: the list marks the saved face, a tap saves it and opens the preview, back goes to the menu. */
    @Test
    public void predefinedFaces() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved faces are 1-based, so "5" should mark the row at index 4.
        prefs(app, "predefinedClock").edit().putString("pClock", "5").commit();
        PredefinedActivity act = Robolectric.buildActivity(PredefinedActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerPredefined);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        assertEquals(7, rows.getChildCount());
        for (int i = 0; i < 7; i++) {
            // An unmarked row holds a BitmapDrawable with no bitmap (setImageBitmap(null)).
            Drawable d = ((ImageView) rows.getChildAt(i).findViewById(R.id.imgListItemPredefinedSelector)).getDrawable();
            assertEquals("row " + i, i == 4, d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null);
        }

        // Row 2 is face 3: a tap saves the index plus one, together with type "1" for a predefined
        // face.
        tap(list, 2);
        assertEquals("3", prefs(act, "predefinedClock").getString("pClock", null));
        assertEquals("1", prefs(act, "activity").getString("type", null));
        assertPreview(shadowOf(act).getNextStartedActivity());

        act.findViewById(R.id.imgBackPredefined).performClick();
        assertStarted(shadowOf(act).getNextStartedActivity(), MainActivity.class);
        assertTrue(act.isFinishing());
        PredefinedActivity other = Robolectric.buildActivity(PredefinedActivity.class).setup().get();
        other.onBackPressed();
        assertStarted(shadowOf(other).getNextStartedActivity(), MainActivity.class);
        assertTrue(other.isFinishing());
    }

    /** Rule of job 3: with the native-ad row shown, taps skip it and rows after it map one lower. */
    @Test
    public void predefinedTapsSkipAdRow() {
        PredefinedActivity act = Robolectric.buildActivity(PredefinedActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerPredefined);
        // ADP is set to "1" and the ad row is placed at 3 after setup(), just before the taps.
        prefs(act, "native").edit().putString("ADP", "1").commit();
        act.nativePosition = 3;

        // Row 4 lies after the ad row, so it maps to item 3 and saves "4".
        tap(list, 4);
        assertEquals("4", prefs(act, "predefinedClock").getString("pClock", null));
        assertPreview(shadowOf(act).getNextStartedActivity());
        // Tapping the ad row itself leaves the saved face alone and starts nothing.
        tap(list, 3);
        assertEquals("4", prefs(act, "predefinedClock").getString("pClock", null));
        assertNull(shadowOf(act).getNextStartedActivity());
        // Rows before the ad keep their index, so row 2 saves "3".
        tap(list, 2);
        assertEquals("3", prefs(act, "predefinedClock").getString("pClock", null));
        assertPreview(shadowOf(act).getNextStartedActivity());
    }

    /** Job 4: the hub's buttons open each editor and the preview (type 0); back goes to the menu. */
    @Test
    public void customiseHub() {
        CustomiseActivity hub = Robolectric.buildActivity(CustomiseActivity.class).setup().get();
        // ids and targets are paired by index, and each click must start the matching screen.
        int[] ids = {R.id.btnSetBackground, R.id.btnSetClockBack, R.id.btnSetClockHands,
                R.id.btnSetClockWidgets, R.id.btnSetClockPosition};
        Class<?>[] targets = {BackgroundActivity.class, ClockNeedleActivity.class, HandsActivity.class,
                WidgetsActivity.class, ClockPosition.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            assertStarted(shadowOf(hub).getNextStartedActivity(), targets[i]);
        }
        // Live preview saves type "0" for a custom face and leaves the hub open.
        hub.findViewById(R.id.btnLivePreview).performClick();
        assertEquals("0", prefs(hub, "activity").getString("type", null));
        assertPreview(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());

        hub.findViewById(R.id.imgBackCustomise).performClick();
        assertStarted(shadowOf(hub).getNextStartedActivity(), MainActivity.class);
        assertTrue(hub.isFinishing());
        CustomiseActivity other = Robolectric.buildActivity(CustomiseActivity.class).setup().get();
        other.onBackPressed();
        assertStarted(shadowOf(other).getNextStartedActivity(), MainActivity.class);
        assertTrue(other.isFinishing());
    }

    /** Error paths of job 4: no preview activity gives a toast; a chooser only opens the chooser. */
    @Test
    public void previewFallbacks() {
        // With checkActivities on, starting an intent that no activity resolves throws; the hub
        // reports this with the toast and records no start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CustomiseActivity hub = Robolectric.buildActivity(CustomiseActivity.class).setup().get();
        hub.findViewById(R.id.btnLivePreview).performClick();
        assertEquals("Error! Can't preview wallpaper!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android.wallpaper";
        info.activityInfo.name = "android.wallpaper.Chooser";
        // Once the live-wallpaper chooser action resolves, the same button opens that chooser and
        // shows no toast.
        shadowOf(hub.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), info);
        // Clears the earlier toast so the null check below only sees what this click shows.
        ShadowToast.reset();
        hub.findViewById(R.id.btnLivePreview).performClick();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static android.content.SharedPreferences prefs(Context c, String name) {
        return c.getSharedPreferences(name, 0);
    }

    /**
     * Only the component's class name is compared.
     */
    private static void assertStarted(Intent intent, Class<?> target) {
        assertNotNull("nothing started, expected " + target.getSimpleName(), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    private static void assertPreview(Intent intent) {
        assertNotNull(intent);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The preview intent names the wallpaper service through this extra.
        ComponentName c = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaper.class.getName(), c.getClassName());
    }
}
