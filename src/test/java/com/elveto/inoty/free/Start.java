/*
 * Runs the app on the host. It paints a gradient wallpaper, launches MainActivity, and starts
 * every service the app requested, including any that those services request in turn. It then
 * saves renderings of the guide, the main screen after paging past the guide, and any other window
 * the services added. Native graphics mode makes drawing produce real pixels for the PNG files.
 */
package com.elveto.inoty.free;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. It gives the device a wallpaper, launches MainActivity
 * as the launcher does, starts the services that it asks for, and saves what the screen shows as
 * PNG files under target/. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 480x800 diagonal two-color gradient, which ShadowHostWallpaper serves as the device
        // wallpaper.
        Bitmap wallpaper = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 480, 800, Color.rgb(30, 90, 160), Color.rgb(200, 80, 120), Shader.TileMode.CLAMP));
        new Canvas(wallpaper).drawPaint(paint);
        ShadowHostWallpaper.set(wallpaper);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent;
        // Drains the queued requests; services started inside this loop are queued too and picked
        // up before it ends.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startId 1 and flags 0, as for a first plain start.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
        save(main.getWindow().getDecorView(), "start-guide.png");
        // Three clicks move from page 1 to 2 to 3 and then press FINISH, hiding the guide.
        for (int i = 0; i < 3; i++) main.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        save(main.getWindow().getDecorView(), "start-main-screen.png");

        WindowManager manager = (WindowManager) app.getSystemService(WindowManager.class);
        // Every view added to the window manager, skipping the activity's own decor so only
        // windows from the services remain; each one found is written to start-panel.png.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (window != main.getWindow().getDecorView()) save(window, "start-panel.png");
        }
    }

    private static void save(View view, String name) throws Exception {
        // The view must already be laid out, since a zero width or height fails bitmap creation.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist there.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
