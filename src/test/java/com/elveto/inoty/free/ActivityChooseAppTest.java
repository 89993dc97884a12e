package com.elveto.inoty.free;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveto.inoty.free.item.ItemSave;
import com.elveto.inoty.free.until.ShareUnitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseAppTest {

    /** Puts a launchable app on the device, as the host's package manager would list it. */
    public static void installApp(String pack, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pack;
        info.activityInfo.name = pack + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pack;
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static int rowOf(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_item_app);
            if (label.equals(name.getText().toString())) return i;
        }
        throw new AssertionError(label + " is not in the grid");
    }

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gridListsAppsTapMarksAndLeavingSavesAndUpdatesThePanel() {
        installApp("com.example.notes", "Notes");
        installApp("com.example.maps", "Maps");
        ActivityController<ActivityChooseApp> controller = Robolectric.buildActivity(ActivityChooseApp.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = controller.get().findViewById(R.id.rv_choose_app);
        // This app's own launcher entry is listed beside the two.
        assertEquals(3, grid.getAdapter().getItemCount());

        int maps = rowOf(grid, "Maps");
        grid.getChildAt(maps).findViewById(R.id.im_item_app).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, grid.getChildAt(maps).findViewById(R.id.im_choose).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(rowOf(grid, "Notes")).findViewById(R.id.im_choose).getVisibility());

        controller.pause().stop().destroy();
        ArrayList<ItemSave> saved = new ShareUnitl(controller.get()).getArrApp();
        assertEquals(1, saved.size());
        assertEquals("com.example.maps", saved.get(0).getPack());
        assertEquals("Maps", saved.get(0).getName());
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("update", update.getAction());
    }
}
