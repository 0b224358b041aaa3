/*
 * Robolectric tests, run with native graphics, for the live-wallpaper engine: what it draws, when
 * it redraws, and how it reacts to battery broadcasts and touches. show() stores the screen size
 * in "MY_PREF", starts the MyWallpaper service and wraps it in a WallpaperHost, whose engine and
 * frame bitmap the tests inspect. predefined() picks a face by writing type "1" and the face's
 * number. Drawing is checked by comparing frame pixels with pixels of the named drawables within
 * near()'s tolerance. Dial directions come from the centroid of a small hand's pixels, and time
 * moves on by idling the main looper.
 */
package com.norbefen.clocklivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperTest {

    /** Job: a predefined face is drawn over its background with hands, date and month. */
    @Test
    public void drawsPredefinedFace() {
        predefined("2");
        WallpaperHost host = show(360, 640);
        MyWallpaper.MyWallpaperEngine e = host.engine;
        Bitmap f = host.frame;
        assertColour(art("bg2", 0, 0), f.getPixel(2, 2));
        // The centre is half of the 360x640 screen.
        assertEquals(180, e.centerX);
        assertEquals(320, e.centerY);
        // A 240 px face centred on (180, 320) has its top-left corner at (60, 200).
        assertFace(f, 60, 200, 240, art("ticks_c2", 120, 120), art("bg2", 0, 0));
        // Hand colours are counted anywhere in the face square 60..300 by 200..440, because the
        // hands' angles depend on the current time.
        assertTrue(count(f, art("hour_2", 120, 90), 60, 200, 300, 440) > 100);
        assertTrue(count(f, art("sec_2", 120, 90), 60, 200, 300, 440) > 20);
        int text = Color.parseColor("#3E2300");
        // There are two text boxes on the centre line, x 200..228 and 237..265. A hand may cover
        // either one, so a wide run of hand colour also passes.
        assertText(f, text, art("hour_2", 120, 90), 200, 228);
        assertText(f, text, art("hour_2", 120, 90), 237, 265);
        Calendar c = Calendar.getInstance();
        assertEquals(String.format("%02d", c.get(Calendar.DAY_OF_MONTH)), e.dayOfMonth);
        // Each month takes three letters, indexed by Calendar.MONTH: March is 2, which gives
        // substring(6, 9), "MAR".
        assertEquals("JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC".substring(c.get(Calendar.MONTH) * 3,
                c.get(Calendar.MONTH) * 3 + 3), e.currentMonth);
    }

    /** Job: custom parts are drawn with the face's top-left at the saved X/Y, centred without one. */
    @Test
    public void drawsCustomPartsAtSavedPosition() {
        prefs("activity").edit().putString("type", "0").commit();
        prefs("previewBG").edit().putString("BG", "3").commit();
        prefs("previewTicks").edit().putString("ticks", "4").commit();
        prefs("previewHands").edit().putString("hands", "5").commit();
        prefs("previewWidgets").edit().putString("widgets", "6").commit();
        // X and Y are the face's top-left corner on screen, not its centre.
        prefs("MY_PREF").edit().putInt("X", 30).putInt("Y", 500).commit();
        // At 720x1280 the face is expected to be 480 px, twice its 240 px art, which matches a
        // scale of 2 on both axes.
        WallpaperHost host = show(720, 1280);
        int face = art("ticks_c4", 120, 120);
        int bg = art("bg3", 0, 0);
        assertFace(host.frame, 30, 500, 480, face, bg);
        // The widget square spans 90..150 by 210..270 inside the face, and more than 900 of its
        // 3600 pixels must carry the widget colour.
        assertTrue(count(host.frame, art("widget_6", 60, 120), 30 + 90, 500 + 210, 30 + 150, 500 + 270) > 900);

        prefs("MY_PREF").edit().remove("X").remove("Y").commit();
        host = show(720, 1280);
        // With no saved position the face is centred: (720 - 480) / 2 = 120 and (1280 - 480) / 2 =
        // 400.
        assertFace(host.frame, 120, 400, 480, face, bg);
    }

    /** Job: while visible a tick is pending and redraws each second; hidden, the ticks stop. */
    @Test
    public void ticksWhileVisibleOnly() {
        predefined("1");
        WallpaperHost host = show(360, 640);
        // Message 0 on the engine's update handler is the pending tick.
        assertTrue(host.engine.update.hasMessages(0));
        // Running the due messages still leaves the next tick queued, so each tick schedules the
        // next one.
        idle(Duration.ZERO);
        assertTrue(host.engine.update.hasMessages(0));
        // The frame is cleared first so that the next check proves a fresh draw rather than
        // leftover pixels.
        host.frame.eraseColor(0);
        idle(Duration.ofSeconds(1));
        assertColour(art("bg1", 0, 0), host.frame.getPixel(2, 2));
        assertTrue(host.engine.update.hasMessages(0));

        // Hiding the wallpaper removes the pending tick, so a cleared frame then stays
        // transparent.
        host.setVisible(false);
        assertFalse(host.engine.update.hasMessages(0));
        host.frame.eraseColor(0);
        idle(Duration.ofSeconds(2));
        assertEquals(0, host.frame.getPixel(2, 2));
    }

    /** Job: the battery broadcast sets the level and the next frame turns the battery dial. */
    @Test
    public void batteryBroadcastTurnsDial() {
        predefined("1");
        WallpaperHost host = show(360, 640);
        battery(30);
        assertEquals(30, host.engine.bateryLevel);
        // 30% lies 30% of the way from +90 to -90: 90 - 1.8 * 30 = 36 degrees.
        assertAngle(36, batteryDial(host));
    }

    /** Job: a double tap opens MainActivity in a new task unless "cbx" turns it off. */
    @Test
    public void doubleTapOpensApp() {
        predefined("1");
        WallpaperHost host = show(360, 640);
        doubleTap(host);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flag is required because the activity is started from the service's context, outside
        // any task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With "cbx" false the same gesture starts nothing.
        prefs("MY_PREF").edit().putBoolean("cbx", false).commit();
        doubleTap(host);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Error path: a face that can't load shows the error toast; the engine keeps running and draws the next good face. */
    @Test
    public void missingFaceShowsToast() {
        predefined("99");
        prefs("MY_PREF").edit().putInt("SCREEN_WIDTH", 360).putInt("SCREEN_HEIGHT", 640).commit();
        // Built without show(), so the surface change can be driven directly and its toast
        // observed.
        WallpaperHost host = new WallpaperHost(Robolectric.setupService(MyWallpaper.class), 360, 640);
        host.engine.onSurfaceChanged(host.holder, 0, 360, 640);
        assertEquals("Error while loading wallpaper!", ShadowToast.getTextOfLatestToast());
        host.setVisible(true);
        idle(Duration.ofSeconds(2));
        // While visible the engine tries again, so after 2 s there are exactly two toasts and the
        // frame is still untouched.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error while loading wallpaper!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.frame.getPixel(2, 2));
        // After the face number is corrected, hiding and showing again brings back a face, and the
        // next tick draws bg1.
        predefined("1");
        host.setVisible(false);
        host.setVisible(true);
        idle(Duration.ZERO);
        assertColour(art("bg1", 0, 0), host.frame.getPixel(2, 2));
    }

    /** Rule: the battery dial maps 0..100% onto +90..-90 degrees; the weekday dial steps 51 per day. */
    @Test
    public void dialAnglesFollowBatteryAndWeekday() {
        predefined("1");
        WallpaperHost host = show(360, 640);
        int[] levels = {100, 50, 0};
        // A full battery points the dial left (-90), an empty one points it right (+90), and half
        // points it up.
        double[] angles = {-90, 0, 90};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i]);
            assertAngle(angles[i], batteryDial(host));
        }
        MyWallpaper.MyWallpaperEngine e = host.engine;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(day, e.dayOfWeek);
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so Monday (2) is 0 degrees and Sunday gives
        // -51, which assertAngle treats as 309.
        assertAngle((day - 2) * 51 % 360, dialAngle(host.frame, art("small_hand_1", 24, 10),
                e.centerX - 0.31 * e.backgroundClock.getWidth() / 2,
                e.centerY + 0.34 * e.backgroundClock.getHeight() / 2));
    }

    /** Rule (CheckDimensions): the scaled background covers the screen whatever its proportions. */
    @Test
    public void backgroundCoversScreen() {
        predefined("1");
        int bg = art("bg1", 0, 0);
        // The list holds screens narrower than, wider than and equal in ratio to the 360x640 art.
        int[][] screens = {{200, 300}, {720, 1280}, {500, 600}, {300, 700}, {360, 640}};
        for (int[] s : screens) {
            WallpaperHost host = show(s[0], s[1]);
            Bitmap b = host.engine.backgoundImage;
            String at = s[0] + "x" + s[1] + " -> " + b.getWidth() + "x" + b.getHeight();
            // (int) truncation of the scaled size may leave one pixel short.
            assertTrue(at, b.getWidth() >= s[0] - 1 && b.getHeight() >= s[1] - 1);
            // Covering uses the smallest scale that fills both axes, so one side fits and the
            // other may overhang. For example, 300x700 gives r = max(0.83, 1.09) and about
            // 393x700.
            assertTrue(at, b.getWidth() <= s[0] || b.getHeight() <= s[1]);
            // This is the aspect check: 360 * h and 640 * w may differ by up to 1280, enough slack
            // for a couple of truncated pixels (393x700 differs by 480).
            assertEquals(at, 360 * b.getHeight(), 640 * b.getWidth(), 640 * 2);
            // Corners are sampled two pixels in, so a last row or column lost to truncation is not
            // tested.
            int[] xs = {0, s[0] - 2};
            int[] ys = {0, s[1] - 2};
            for (int x : xs) {
                for (int y : ys) {
                    assertColour(bg, host.frame.getPixel(x, y));
                }
            }
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    private static void predefined(String k) {
        prefs("activity").edit().putString("type", "1").commit();
        prefs("predefinedClock").edit().putString("pClock", k).commit();
    }

    private static WallpaperHost show(int w, int h) {
        prefs("MY_PREF").edit().putInt("SCREEN_WIDTH", w).putInt("SCREEN_HEIGHT", h).commit();
        // The screen size is written before the service starts, because the engine reads it from
        // "MY_PREF".
        return new WallpaperHost(Robolectric.setupService(MyWallpaper.class), w, h).show();
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void battery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        // One second of idling delivers the sticky broadcast and lets a tick redraw the dial.
        idle(Duration.ofSeconds(1));
    }

    private static void doubleTap(WallpaperHost host) {
        long t = SystemClock.uptimeMillis();
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < times.length; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // Each up reuses its pair's down time: i = 1 takes times[0] and i = 3 takes times[2],
            // with the two taps 150 ms apart.
            long down = times[i - i % 2];
            host.engine.onTouchEvent(MotionEvent.obtain(down, times[i], action, 100, 200, 0));
            idle(Duration.ZERO);
        }
    }

    /** Pixel colour of the named placeholder drawable. */
    private static int art(String name, int x, int y) {
        Resources r = app().getResources();
        return BitmapFactory.decodeResource(r, r.getIdentifier(name, "drawable", app().getPackageName()))
                .getPixel(x, y);
    }

    private static boolean near(int a, int b) {
        // Every channel must be within 10 and the pixel fully opaque, so erased, transparent
        // pixels never match.
        return Math.abs(Color.red(a) - Color.red(b)) <= 10 && Math.abs(Color.green(a) - Color.green(b)) <= 10
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 10 && Color.alpha(a) == 255;
    }

    private static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(actual, expected));
    }

    private static int count(Bitmap f, int colour, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += near(f.getPixel(x, y), colour) ? 1 : 0;
            }
        }
        return n;
    }

    /** Text shows in the box at x0..x1 on the centre line unless a hand lies over it. */
    private static void assertText(Bitmap f, int text, int hand, int x0, int x1) {
        // More than (x1 - x0) * 4 hand pixels means a hand covers at least a fifth of the 20-row
        // box.
        assertTrue(count(f, text, x0, 310, x1, 330) > 0 || count(f, hand, x0, 310, x1, 330) > (x1 - x0) * 4);
    }

    /** The disc of a face of the given size at (left, top): face colour just inside, out of the hands' reach, background just outside. */
    private static void assertFace(Bitmap f, int left, int top, int size, int face, int bg) {
        int cx = left + size / 2;
        int cy = top + size / 2;
        // For a 240 px face the probes sit 111 px from the centre (face) and 125 px from it
        // (background), and both distances scale with size.
        int in = size * 111 / 240;
        int out = size * 125 / 240;
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : dirs) {
            assertColour(face, f.getPixel(cx + d[0] * in, cy + d[1] * in));
            assertColour(bg, f.getPixel(cx + d[0] * out, cy + d[1] * out));
        }
    }

    private static double batteryDial(WallpaperHost host) {
        MyWallpaper.MyWallpaperEngine e = host.engine;
        return dialAngle(host.frame, art("small_hand_1", 24, 10),
                e.centerX - 0.31 * e.backgroundClock.getWidth() / 2,
                e.centerY - 0.34 * e.backgroundClock.getHeight() / 2);
    }

    /** Direction (degrees clockwise from up) of the small-hand pixels around a dial centre. */
    private static double dialAngle(Bitmap f, int colour, double cx, double cy) {
        double sx = 0;
        double sy = 0;
        int n = 0;
        // Scans a 45x45 window around the dial centre.
        for (int y = (int) cy - 22; y <= cy + 22; y++) {
            for (int x = (int) cx - 22; x <= cx + 22; x++) {
                if (near(f.getPixel(x, y), colour)) {
                    // Offsets are measured from pixel centres, hence the + 0.5.
                    sx += x + 0.5 - cx;
                    sy += y + 0.5 - cy;
                    n++;
                }
            }
        }
        assertTrue("dial pixels: " + n, n > 5);
        // atan2(sx, -sy) measures clockwise from up because screen y grows downward: pixels to the
        // right give 90 and pixels above give 0.
        return Math.toDegrees(Math.atan2(sx, -sy));
    }

    private static void assertAngle(double expected, double actual) {
        // Wraps the difference into -180..180 so that -51 and 309 compare equal; the 25 degree
        // slack covers the hand's width and pixel rounding.
        double d = ((actual - expected) % 360 + 540) % 360 - 180;
        assertTrue(actual + " vs " + expected, Math.abs(d) < 25);
    }
}
