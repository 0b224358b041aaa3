package com.norbefen.clocklivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

/**
 * Plays the phone's wallpaper system for one MyWallpaper engine: a surface backed by a bitmap, and
 * the visibility the system would report.
 */
class WallpaperHost {
    final Bitmap frame;
    final SurfaceHolder holder;
    final MyWallpaper.MyWallpaperEngine engine;
    boolean visible;
    /** Like the system's surface, a locked one gives no canvas until it is unlocked. */
    boolean locked;

    WallpaperHost(MyWallpaper service, int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every call other than the two below returns null, so a SurfaceHolder method returning a
        // primitive, such as isCreating, throws on unboxing.
        holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        locked = false;
                    } else if (method.getName().equals("lockCanvas") && !locked) {
                        locked = true;
                        // Each lock draws straight into frame, so what was drawn stays until
                        // painted over.
                        return new Canvas(frame);
                    }
                    return null;
                });
        // Overrides only the holder and visibility, which no wallpaper system supplies in a test.
        engine = service.new MyWallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isVisible() {
                return visible;
            }
        };
    }

    /** Reports the surface, then makes the wallpaper visible, as the system does when it is shown. */
    WallpaperHost show() {
        engine.onSurfaceChanged(holder, 0, frame.getWidth(), frame.getHeight());
        setVisible(true);
        return this;
    }

    void setVisible(boolean visible) {
        // Set before the callback so isVisible() already answers true inside it.
        this.visible = visible;
        engine.onVisibilityChanged(visible);
    }
}
