/*
 * Base activity that draws the window past the system bars on KitKat and later. It also prepares a
 * blurred copy of the wallpaper in the public bitmap field for subclasses to show as their
 * background.
 */
package com.elveto.inoty.free;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elveto.inoty.free.until.OtherUntil;

public class BaseActivity extends AppCompatActivity {
    public Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Blurred, downscaled wallpaper used as the screen background
        Bitmap bm = OtherUntil.getWallpaperBitmap(this);
        // The bitmap is scaled to 200 pixels wide with the height kept in proportion by integer
        // division. For example, 1080×1920 becomes 200×355 (1920*200/1080 = 355), and is then
        // blurred with radius 25.
        bitmap = OtherUntil.fastblur(Bitmap.createScaledBitmap(bm, 200, bm.getHeight() * 200 / bm.getWidth(), false), 25);
    }
}
