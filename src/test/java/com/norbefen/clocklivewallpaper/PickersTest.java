/*
 * Opens each of the four picker screens under Robolectric with native graphics and checks that
 * tapping a row stores the part number, moves the selection mark and redraws the preview. SCREENS
 * gives each test one row per screen: its list, preview and back views, the prefs file and key it
 * saves to, its key in the "native" prefs, and the preview pixel to probe. Helpers read the saved
 * value, that pixel and each row's mark straight from the activity and shared preferences.
 */
package com.norbefen.clocklivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.norbefen.clocklivewallpaper.ListTap.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The four part pickers: background, ticks, hands and widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {

    /** One picker: screen, list, preview, back image, prefs file, key, native flag, probe pixel. */
    private static final class Screen {
        final Class<? extends Activity> cls;
        final int list, preview, back, x, y;
        final String file, key, adKey;

        Screen(Class<? extends Activity> cls, int list, int preview, int back,
                String file, String key, String adKey, int x, int y) {
            this.cls = cls; this.list = list; this.preview = preview; this.back = back;
            this.file = file; this.key = key; this.adKey = adKey; this.x = x; this.y = y;
        }
    }

    /**
     * Each probe point must lie inside that screen's preview bitmap, because pixel() reads it
     * directly.
     */
    private static final Screen[] SCREENS = {
        new Screen(BackgroundActivity.class, R.id.recyclerChooseBackground, R.id.imgPreviewBG,
                R.id.imgBackBG, "previewBG", "BG", "ADB", 5, 5),
        new Screen(ClockNeedleActivity.class, R.id.recyclerChooseTicks, R.id.imgPreviewTicks,
                R.id.imgBackTicks, "previewTicks", "ticks", "ADT", 120, 200),
        new Screen(HandsActivity.class, R.id.recyclerChooseHands, R.id.imgPreviewHands,
                R.id.imgBackHands, "previewHands", "hands", "ADH", 120, 60),
        new Screen(WidgetsActivity.class, R.id.recyclerChooseWidgets, R.id.imgPreviewWidgets,
                R.id.imgBackWidget, "previewWidgets", "widgets", "ADW", 60, 120),
    };

    /**
     * Destroys the ImageLoader singleton only if a screen initialised it, so each test starts
     * without a loaded loader.
     */
    @After
    public void tearDown() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Jobs 5-8: each picker marks the saved part, and a tap saves it, redraws and moves the mark. */
    @Test
    public void tapSavesRedrawsAndMovesMark() {
        for (Screen s : SCREENS) {
            Activity a = Robolectric.buildActivity(s.cls).setup().get();
            ViewGroup list = a.findViewById(s.list);
            // The list's first child holds the rows, and each screen must show six.
            assertEquals(s.key, 6, ((ViewGroup) list.getChildAt(0)).getChildCount());
            // Before any tap, the mark sits on row 0.
            assertMark(s, list, 0);
            int before = pixel(a, s);
            tap(list, 2);
            // The saved value is the row index plus one, as a string: row 2 saves "3" and row 4
            // saves "5".
            assertEquals("3", saved(a, s));
            assertMark(s, list, 2);
            int mid = pixel(a, s);
            // Reading the same probe pixel before and after the tap shows that the preview was
            // drawn again.
            assertNotEquals(s.key, before, mid);
            tap(list, 4);
            assertEquals("5", saved(a, s));
            assertMark(s, list, 4);
            assertNotEquals(s.key, mid, pixel(a, s));
            tap(list, 1);
            assertMark(s, list, 1);
            // A new screen marks the saved row.
            Activity again = Robolectric.buildActivity(s.cls).setup().get();
            assertMark(s, again.findViewById(s.list), 1);
        }
    }

    /** Job 4/7: Customise's hands button opens HandsActivity, which builds its list and preview. */
    @Test
    public void customiseOpensHands() {
        Activity hub = Robolectric.buildActivity(CustomiseActivity.class).setup().get();
        hub.findViewById(R.id.btnSetClockHands).performClick();
        // Robolectric records the started intent rather than launching it, so the screen is built
        // from that intent below.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(HandsActivity.class.getName(), started.getComponent().getClassName());
        Activity hands = Robolectric.buildActivity(HandsActivity.class, started).setup().get();
        assertFalse(hands.isFinishing());
        assertEquals(6, ((ViewGroup) ((ViewGroup) hands.findViewById(R.id.recyclerChooseHands))
                .getChildAt(0)).getChildCount());
        // A bitmap drawable in the preview shows that the hands part was loaded and drawn.
        assertTrue(((ImageView) hands.findViewById(R.id.imgPreviewHands)).getDrawable()
                instanceof BitmapDrawable);
    }

    /** Rules: a part that can't load closes with a toast; back closes; the native row is skipped. */
    @Test
    public void pickerRules() throws Exception {
        for (Screen s : SCREENS) {
            // Saving "99", a part the screen can't load, must make it show the toast and finish;
            // "1" then puts back a loadable part for the next steps.
            prefs(s.file).edit().putString(s.key, "99").commit();
            ShadowToast.reset();
            Activity a = Robolectric.buildActivity(s.cls).setup().get();
            assertEquals(s.key, "Something went wrong!", ShadowToast.getTextOfLatestToast());
            assertTrue(s.key, a.isFinishing());
            prefs(s.file).edit().putString(s.key, "1").commit();

            a = Robolectric.buildActivity(s.cls).setup().get();
            a.findViewById(s.back).performClick();
            assertTrue(s.key, a.isFinishing());

            a = Robolectric.buildActivity(s.cls).setup().get();
            // The native flag is set and nativePosition is forced to 2 through reflection after
            // setup, so row 2 becomes the native row.
            prefs("native").edit().putString(s.adKey, "1").commit();
            java.lang.reflect.Field f = s.cls.getDeclaredField("nativePosition");
            f.setAccessible(true);
            f.setInt(a, 2);
            ViewGroup list = a.findViewById(s.list);
            tap(list, 2);
            // Tapping the native row saves nothing, so the value stays "1" from before.
            assertEquals(s.key, "1", saved(a, s));
            tap(list, 4);
            // Rows after the native one shift down by one part: row 4 saves "4" here, where it
            // saved "5" with no native row.
            assertEquals(s.key, "4", saved(a, s));
            a.onBackPressed();
            assertTrue(s.key, a.isFinishing());
        }
    }

    private static SharedPreferences prefs(String file) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
    }

    private static String saved(Activity a, Screen s) {
        // Returns null when the screen has saved nothing under its key.
        return prefs(s.file).getString(s.key, null);
    }

    private static int pixel(Activity a, Screen s) {
        ImageView preview = a.findViewById(s.preview);
        // Expects the preview to hold a BitmapDrawable, and returns the ARGB colour at the
        // screen's probe point.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(s.x, s.y);
    }

    /** Only row {@code sel} shows the selection mark. */
    private static void assertMark(Screen s, ViewGroup list, int sel) {
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every other row's selector must be GONE rather than INVISIBLE.
            assertEquals(s.key + " row " + i, i == sel ? View.VISIBLE : View.GONE,
                    rows.getChildAt(i).findViewById(R.id.imgListItemPredefinedSelector)
                            .getVisibility());
        }
    }
}
