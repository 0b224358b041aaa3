package com.norbefen.clocklivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** A finger's tap on a row of a list whose rows are 100 px high, as the screens' lists are. */
class ListTap {
    /** Scrolls row k into view, then a down and an up at its middle. */
    static void tap(ViewGroup list, int k) {
        // Near the end of the list, the scroll may stop short of k * 100.
        list.scrollTo(0, k * 100);
        // The real scroll is subtracted, so y lands in row k's middle whatever scroll was reached.
        float y = k * 100 + 50 - list.getScrollY();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Lets click handlers posted by the list run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
