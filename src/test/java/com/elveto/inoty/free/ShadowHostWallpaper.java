package com.elveto.inoty.free;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host device's wallpaper. Robolectric 4.18.1's own wallpaper shadow names a class that
 * android-all 15 lacks, so it can't load; this one, set in robolectric.properties, takes its place.
 */
@Implements(WallpaperManager.class)
public class ShadowHostWallpaper {
    private static Bitmap wallpaper;

    public static void set(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
