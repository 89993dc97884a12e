/*
 * Tests ServiceNight, the service that keeps a coloured window over the screen while night mode is
 * on in ShareUnitl. The window manager's shadow lists the windows the service has added. The test
 * checks that destroying the service removes its window and that a new service adds one. It then
 * checks that a "night" command keeps the service running while the setting is on, and that with
 * the setting off the window is removed and the service stops itself.
 */
package com.elveto.inoty.free.service;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.elveto.inoty.free.until.ShareUnitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceNightTest {

    @Test
    public void tintCoversTheScreenWhileOnGoesWithTheSwitchAndTheServiceStopsWhenItGoesOff() {
        ShareUnitl settings = new ShareUnitl(RuntimeEnvironment.getApplication());
        settings.putEnableNightMode(true);
        WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        ShadowWindowManagerImpl screen = Shadow.extract(manager);
        // The main screen's switch off stops the service; on again starts a new one.
        Robolectric.buildService(ServiceNight.class).create().destroy();
        assertTrue(screen.getViews().isEmpty());
        ServiceController<ServiceNight> controller = Robolectric.buildService(ServiceNight.class).create();
        List<View> windows = screen.getViews();
        assertEquals(1, windows.size());
        View tint = windows.get(0);
        // The window is one ColorDrawable of this exact colour, full height, and lets the screen
        // time out.
        assertEquals(0x34CACA3A, ((ColorDrawable) tint.getBackground()).getColor());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, tint.getLayoutParams().height);
        // The screen still times out under the tint.
        assertEquals(0, ((WindowManager.LayoutParams) tint.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With the setting still on, the "night" command keeps the service running.
        controller.withIntent(new Intent("night")).startCommand(0, 1);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        settings.putEnableNightMode(false);
        // After the setting is turned off, the same command removes the tint and stops the
        // service.
        controller.withIntent(new Intent("night")).startCommand(0, 2);
        assertTrue(screen.getViews().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
