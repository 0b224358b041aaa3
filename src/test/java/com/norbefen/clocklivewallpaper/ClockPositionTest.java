package com.norbefen.clocklivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.norbefen.clocklivewallpaper.helper.DialogExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockPositionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DisplayMetrics m = app.getResources().getDisplayMetrics();
    /** CheckDimensions' factor for the 360x640 backgrounds: cover the screen on both axes. */
    private final float r = Math.max(m.widthPixels / 360f, m.heightPixels / 640f);
    /** Overlay side: the 240 px widgets part scaled by r. */
    private final int s = (int) (240 * r);
    /**
     * Top-left of a centred overlay. For a 360x640 screen, r = 1, s = 240, cx = 60 and cy = 200.
     */
    private final int cx = m.widthPixels / 2 - s / 2, cy = m.heightPixels / 2 - s / 2;

    private ClockPosition open() {
        ClockPosition a = Robolectric.buildActivity(ClockPosition.class).setup().get();
        // Runs work posted to the main looper, so layout and positioning are done before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private SharedPreferences pref() {
        return app.getSharedPreferences("MY_PREF", 0);
    }

    private static ImageView clock(Activity a) {
        return a.findViewById(R.id.imgClockPreview);
    }

    private static void assertAt(Activity a, float x, float y) {
        assertEquals(x, clock(a).getX(), 0);
        assertEquals(y, clock(a).getY(), 0);
    }

    /** A finger down at (x0, y0), then a move to (x1, y1), both in raw screen coordinates. */
    private static void drag(Activity a, float x0, float y0, float x1, float y1) {
        clock(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        clock(a).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
    }

    /** Job: the composed clock starts centred, a drag moves it, Reset centres it, back arrow saves. */
    @Test
    public void dragResetAndSave() {
        ClockPosition a = open();
        Bitmap o = ((BitmapDrawable) clock(a).getDrawable()).getBitmap();
        assertEquals(s, o.getWidth());
        assertEquals(s, o.getHeight());
        // widgets square over the ticks, hand on top, ticks alone
        int[] ids = {R.drawable.widgets_1_custom, R.drawable.hands_1_custom, R.drawable.ticks_c1};
        // Points where each part shows through; they are scaled by r because the overlay is
        // scaled.
        int[][] pts = {{60, 120}, {120, 75}, {200, 120}};
        for (int i = 0; i < 3; i++) {
            Bitmap part = BitmapFactory.decodeResource(app.getResources(), ids[i]);
            assertEquals(part.getPixel(pts[i][0], pts[i][1]),
                    o.getPixel((int) (pts[i][0] * r), (int) (pts[i][1] * r)));
        }
        assertAt(a, cx, cy);
        // The clock moves by the finger's offset (10, 20), not to the finger's position.
        drag(a, 100, 200, 110, 220);
        assertAt(a, cx + 10, cy + 20);
        a.findViewById(R.id.btnReset).performClick();
        assertAt(a, cx, cy);
        // From centre, an offset of (-5, -10), so the saved values are cx - 5 and cy - 10.
        drag(a, 100, 200, 95, 190);
        a.findViewById(R.id.imgBack).performClick();
        assertEquals(cx - 5, pref().getInt("X", -1));
        assertEquals(cy - 10, pref().getInt("Y", -1));
        assertTrue(a.isFinishing());
    }

    /** Job: system back leaves at once when nothing moved, else DialogExit asks: stay or leave unsaved. */
    @Test
    public void backAsksAboutUnsavedMove() {
        ClockPosition a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        ClockPosition b = open();
        drag(b, 100, 200, 110, 220);
        b.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogExit && d.isShowing());
        // "button1" is the stay button: the dialog closes and the activity keeps running.
        d.findViewById(R.id.button1).performClick();
        assertFalse(d.isShowing());
        assertFalse(b.isFinishing());
        assertAt(b, cx + 10, cy + 20);

        b.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.button).performClick();
        assertTrue(b.isFinishing());
        // Leaving unsaved writes neither key.
        assertFalse(pref().contains("X") || pref().contains("Y"));
    }

    /** Rules: saved X/Y used on create, a drag stops at the screen edges, bg<BG> scaled to cover. */
    @Test
    public void savedPositionBoundsAndBackground() {
        pref().edit().putInt("X", 30).putInt("Y", 40).apply();
        app.getSharedPreferences("previewBG", 0).edit().putString("BG", "2").apply();
        ClockPosition a = open();
        assertAt(a, 30, 40);
        // past the right edge: x stays, y moves; then past the top: y stays, x moves
        drag(a, 100, 100, 100 + m.widthPixels - s - 30 + 20, 110);
        assertAt(a, 30, 50);
        // Offsets count from the ACTION_DOWN point. dx 10 gives x 40; dy -60 would give y -20,
        // above the top, so y keeps 50.
        clock(a).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 110, 40, 0));
        assertAt(a, 40, 50);

        Bitmap bg = ((BitmapDrawable) a.findViewById(R.id.activity_clock_position)
                .getBackground()).getBitmap();
        assertEquals((int) (360 * r), bg.getWidth());
        assertEquals((int) (640 * r), bg.getHeight());
        assertTrue(bg.getWidth() >= m.widthPixels && bg.getHeight() >= m.heightPixels);
        Bitmap bg2 = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg2);
        // The centre of the scaled background must match the centre (180, 320) of the 360x640
        // source.
        assertEquals(bg2.getPixel(180, 320), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
    }
}
