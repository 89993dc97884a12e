package com.elveto.inoty.free.until;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;

/**
 * Static helpers for the wallpaper backdrop, durations, toggle backgrounds and auto-rotate.
 */
public class OtherUntil {

    /**
     * The device's current wallpaper, drawn into a bitmap when it is not one already.
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    /**
     * A blurred copy: a box blur of the given radius, across the rows and then down the columns.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurLines(pix, w, h, radius, 1, w);
        blurLines(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along its line; step is the
     * distance between pixels of a line, lineStep the distance between lines.
     */
    private static void blurLines(int[] pix, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = pix[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < length; i++) pix[base + i * step] = out[i];
        }
    }

    /**
     * Whole seconds as "m:ss", for example 75 gives "1:15".
     */
    public static String longToString(int seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static Drawable oval(int color, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
