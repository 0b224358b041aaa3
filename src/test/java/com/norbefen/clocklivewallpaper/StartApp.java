/*
 * Starts the app as a phone would. It resolves the package's launch intent and builds that splash
 * activity, then polls until the splash starts its next activity and builds that one too. It
 * renders the second screen to a PNG, then starts the wallpaper service in a WallpaperHost sized
 * from the stored screen size and writes the wallpaper's frame as a second PNG.
 */
package com.norbefen.clocklivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a phone does: the launcher activity, the activity it opens, then the live
 * wallpaper on a surface of the stored screen size. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());

        Intent next = null;
        // Polls for the activity the splash starts. Each pass sleeps 100 ms and then runs the main
        // looper's pending tasks, and the wait ends after 10000 ms by SystemClock.uptimeMillis.
        for (long end = SystemClock.uptimeMillis() + 10000; next == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The next screen's class is loaded by name from the intent's component, so any activity
        // the splash chooses can be built.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        write(draw(main.getWindow().getDecorView()), "start-main.png");

        MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
        // Missing keys default to 1, which gives a 1 by 1 surface.
        int width = main.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_WIDTH", 1);
        int height = main.getSharedPreferences("MY_PREF", 0).getInt("SCREEN_HEIGHT", 1);
        // show() reports the surface size first and then makes the engine visible, so the engine
        // draws into host.frame through the holder's canvas.
        WallpaperHost host = new WallpaperHost(service, width, height).show();
        System.out.println("Wallpaper: " + service.getClass().getSimpleName());
        write(host.frame, "start-wallpaper.png");
    }

    private static Bitmap draw(View view) {
        // The view is measured at its current size, with EXACTLY specs, and laid out, so it has
        // bounds before it is drawn; a zero width or height makes Bitmap.createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
    }
}
