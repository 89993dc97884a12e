/*
 * Tests the sliding panel that MyService places in its own window, using Robolectric with native
 * graphics so the panel can really be drawn. Each test sets up the host first: a wallpaper,
 * brightness settings, and apps, cameras or saved shortcuts. Only then does start() create the
 * service, because the panel reads that state when it is built. touch(), dragUp() and settle()
 * stand in for a finger and for animation frames: the panel's scroller advances only when
 * computeScroll() is called and the main looper's clock moves. solid(), idle() and touch() are
 * also used by MusicTest.
 */
package com.elveto.inoty.free.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elveto.inoty.free.ActivityChooseAppTest;
import com.elveto.inoty.free.R;
import com.elveto.inoty.free.ShadowHostWallpaper;
import com.elveto.inoty.free.custom.MyView;
import com.elveto.inoty.free.item.ItemSave;
import com.elveto.inoty.free.until.ShareUnitl;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyService> controller;
    private MyService service;
    private SlidingUpPanelLayout panel;

    /** The host's part: a wallpaper and the brightness settings that a device has. */
    @Before
    public void device() {
        // AsyncTasks run inline, so work the panel starts in the background is done before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowHostWallpaper.set(solid(Color.RED));
        // Manual mode at brightness 128, the starting point for the auto-brightness toggle and the
        // brightness slider.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    /**
     * A single-colour 300 by 600 picture, used as a wallpaper whose colour the tests can recognise
     * in a drawing.
     */
    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds the service and runs its posted tasks. Must come after any host setup the test needs.
     */
    private void start() {
        controller = Robolectric.buildService(MyService.class).create();
        service = controller.get();
        panel = service.getmLayout();
        idle(0);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due by then; 0
     * runs only what is already due.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return panel.findViewById(id);
    }

    private int windowHeight() {
        return ((WindowManager.LayoutParams) panel.getLayoutParams()).height;
    }

    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Sends one single-pointer event at x, y in the view's own coordinates and returns whether the
     * view consumed it.
     */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A finger on the strip moves up the screen; y is counted from the screen's bottom. Small steps
     * keep the jump in window coordinates, when the window grows, out of the release speed.
     */
    private void dragUp(int to) {
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        // Starts 4 px above the strip's bottom edge, in panel coordinates, where the collapsed
        // window is only the strip's height.
        touch(panel, MotionEvent.ACTION_DOWN, 100, panel.getHeight() - 4);
        for (int y = 4; y <= to; y += 10) {
            touch(panel, MotionEvent.ACTION_MOVE, 100, panel.getHeight() - y);
            idle(16);
        }
        // Released at screen coordinates, since by then the window has grown to the full screen.
        touch(panel, MotionEvent.ACTION_UP, 100, screen - to);
        settle();
    }

    /**
     * 100 frames of 16 ms, about 1.6 s, each calling computeScroll(), so that any snap animation
     * can finish without a real display.
     */
    private void settle() {
        for (int i = 0; i < 100; i++) {
            idle(16);
            panel.computeScroll();
        }
        idle(0);
    }

    @Test
    public void stripGrowsWhileDraggedSnapsBackFromAnchoredAndRereadsTheWallpaper() {
        start();
        // The collapsed window is exactly the strip's height from size_bottom.
        int strip = (int) app.getResources().getDimension(R.dimen.size_bottom);
        assertEquals(strip, windowHeight());
        MyView dim = view(R.id.my_view);

        // An expanded panel turns its window full screen and shows the dimming view.
        dragUp(300);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, windowHeight());
        assertEquals(View.VISIBLE, dim.getVisibility());
        // The open panel lies over the dimmed, blurred red wallpaper.
        Bitmap screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(screen));
        int pixel = screen.getPixel(10, panel.getHeight() / 2);
        // Red must clearly outweigh green at the left edge halfway down, so the blurred red
        // wallpaper still shows through the dimming.
        assertTrue(Color.red(pixel) > Color.green(pixel) + 5);

        // An anchor point is set only to reach the ANCHORED state. The panel is expected to snap
        // to COLLAPSED from there, and the window and panel shrink back to the strip.
        panel.setAnchorPoint(0.5f);
        idle(0);
        panel.setPanelState(PanelState.ANCHORED);
        settle();
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(strip, windowHeight());
        assertEquals(strip, panel.getHeight());

        // The dimming view's wallpaper copy "bm" is read again on screen-off: after the host's
        // wallpaper turns blue, the copy is blue too.
        assertEquals(Color.RED, ((Bitmap) ReflectionHelpers.getField(dim, "bm")).getPixel(10, 10));
        ShadowHostWallpaper.set(solid(Color.BLUE));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(Color.BLUE, ((Bitmap) ReflectionHelpers.getField(dim, "bm")).getPixel(10, 10));
    }

    @Test
    public void togglesCycleTheSystemStateAndFollowItsBroadcasts() {
        start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        ImageView ringer = view(R.id.im_data);
        // Starting from the device's default ringer mode, each click moves one step through
        // vibrate, silent and normal, and the icon follows.
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.ic_vibration, R.drawable.ic_silent, R.drawable.ic_ring};
        for (int i = 0; i < 3; i++) {
            ringer.performClick();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], resourceOf(ringer.getDrawable()));
        }

        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi starts from whatever the emulated device has, so only the flip is checked.
        boolean wasOn = wifi.isWifiEnabled();
        view(R.id.im_wifi).performClick();
        assertEquals(!wasOn, wifi.isWifiEnabled());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched off first, so the click must turn it on.
        bluetooth.disable();
        view(R.id.im_blu).performClick();
        assertTrue(bluetooth.isEnabled());
        // The broadcasts carry no extras. The test expects the panel to re-read each state on
        // receipt and mark each active toggle with a GradientDrawable background.
        ShadowSettings.setAirplaneMode(true);
        for (String action : Arrays.asList(WifiManager.WIFI_STATE_CHANGED_ACTION, BluetoothAdapter.ACTION_STATE_CHANGED, Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            app.sendBroadcast(new Intent(action));
        }
        idle(0);
        assertEquals(!wasOn, view(R.id.im_wifi).getBackground() instanceof GradientDrawable);
        assertTrue(view(R.id.im_blu).getBackground() instanceof GradientDrawable);
        assertTrue(view(R.id.im_air).getBackground() instanceof GradientDrawable);

        ImageView rotate = view(R.id.im_rotate);
        rotate.performClick();
        // Turning rotation on writes 1 to ACCELEROMETER_ROTATION; the second click only checks
        // that the icon returns.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(R.drawable.ic_lock_rotate_ena, resourceOf(rotate.getDrawable()));
        rotate.performClick();
        assertEquals(R.drawable.ic_lock_rotate, resourceOf(rotate.getDrawable()));

        ImageView night = view(R.id.im_night);
        night.performClick();
        assertTrue(new ShareUnitl(app).isEnableNightMode());
        assertEquals(R.drawable.ic_night_ena, resourceOf(night.getDrawable()));
        // Night mode is stored in ShareUnitl and the service is started with the "night" action.
        assertEquals("night", shadowOf(app).getNextStartedService().getAction());

        View auto = view(R.id.ll_auto);
        auto.performClick();
        // Auto brightness switches the system mode and shows the auto background; a second click
        // shows the black background again.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.bg_auto_brightness, resourceOf(auto.getBackground()));
        auto.performClick();
        assertEquals(R.drawable.bg_black, resourceOf(auto.getBackground()));
    }

    @Test
    public void slidersSetBrightnessAndVolumeAndHoldThePanelWhileTouched() {
        start();
        View brightness = view(R.id.view_b);
        View scroll = view(R.id.list);
        // While a finger is on the brightness slider, the panel's own dragging is off and the
        // scroll list refuses touches; releasing restores both.
        touch(brightness, MotionEvent.ACTION_DOWN, 0, 10);
        assertFalse(panel.isTouchEnabled());
        assertFalse(touch(scroll, MotionEvent.ACTION_DOWN, 10, 10));
        touch(brightness, MotionEvent.ACTION_MOVE, brightness.getWidth() / 2f, 10);
        // The test expects 127 from a drag to half the width, not the 128 set in device(), so the
        // value comes from the drag.
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        touch(brightness, MotionEvent.ACTION_UP, brightness.getWidth() / 2f, 10);
        assertTrue(panel.isTouchEnabled());
        assertTrue(touch(scroll, MotionEvent.ACTION_DOWN, 10, 10));

        View volume = view(R.id.view_v);
        AudioManager audio = app.getSystemService(AudioManager.class);
        touch(volume, MotionEvent.ACTION_DOWN, 0, 10);
        // A drag across the full width sets music volume to its maximum.
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth(), 10);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth(), 10);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shortcutsRunTheTorchAndStartAlarmCalculatorAndCameraCollapsingThePanel() {
        // A back-facing camera at id 0 gives the torch a camera with a flash to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A package with only an ApplicationInfo is installed besides the calculator app, and the
        // calculator shortcut is still expected to start a launch with ACTION_MAIN.
        PackageInfo data = new PackageInfo();
        data.packageName = "com.example.calculator.data";
        data.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(data);
        ActivityChooseAppTest.installApp("com.example.calculator", "Calculator");
        start();
        view(R.id.im_flash).performClick();
        // The camera that the service's NotiController opened for the torch.
        Camera torch = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "notiController"), "cam");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
        assertTrue(shadowOf(torch).isPreviewing());
        view(R.id.im_flash).performClick();
        // The second click releases the camera.
        assertTrue(shadowOf(torch).isReleased());

        String[] expected = {AlarmClock.ACTION_SET_ALARM, Intent.ACTION_MAIN, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA};
        int[] shortcuts = {R.id.im_time, R.id.im_cal, R.id.im_camera};
        // Each shortcut needs the panel expanded first; a click must collapse it and start an
        // activity with FLAG_ACTIVITY_NEW_TASK, which Android requires for starting activities
        // from a service context.
        for (int i = 0; i < 3; i++) {
            dragUp(300);
            view(shortcuts[i]).performClick();
            settle();
            assertEquals(PanelState.COLLAPSED, panel.getPanelState());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(expected[i], started.getAction());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    /** A camera that another app holds: Android's open fails. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Replaces Camera.open() so every attempt fails as it does when the camera is busy.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void shortcutsWithoutTheirAppOrDeviceDoNoHarm() {
        // With Bluetooth unsupported the default adapter is null; the clicks below pass only if
        // the panel handles that, the busy camera and a missing calculator without throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start();
        view(R.id.im_blu).performClick();
        view(R.id.im_flash).performClick();
        view(R.id.im_flash).performClick();
        dragUp(300);
        view(R.id.im_cal).performClick();
        settle();
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        // No calculator is installed, so nothing is started, but the panel still collapses.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appRowShowsTheSavedAppsFourToARowAndLaunchesThem() {
        // Saved in an unsorted order, with an uninstalled entry slipped in at index 3. The row
        // shows the five installed apps in saved order, four to a row: e, a, d and b, then c
        // alone.
        String[] packs = {"com.example.e", "com.example.a", "com.example.d", "com.example.b", "com.example.c"};
        ArrayList<ItemSave> saved = new ArrayList<>();
        for (String pack : packs) {
            ActivityChooseAppTest.installApp(pack, pack);
            saved.add(new ItemSave(pack, pack));
        }
        saved.add(3, new ItemSave("Removed", "com.example.removed"));
        new ShareUnitl(app).putArrApp(saved);
        start();
        ViewGroup row = view(R.id.ll_app);
        assertEquals(2, row.getChildCount());
        assertEquals(4, ((ViewGroup) row.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) row.getChildAt(1)).getChildCount());

        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        idle(200);
        assertEquals("com.example.c", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // With c's launcher activity gone, a click starts nothing.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.c", "com.example.c.Main"));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());

        new ShareUnitl(app).putArrApp(new ArrayList<>(saved.subList(0, 2)));
        // The "update" command rebuilds the row from the saved list, now two apps, which fit in
        // one row.
        controller.withIntent(new Intent("update")).startCommand(0, 2);
        idle(0);
        assertEquals(1, row.getChildCount());
    }
}
