/*
 * Robolectric test of the app picker. It registers fake launchable packages and seeds a saved
 * selection. It checks that the grid lists the apps with saved ones marked, that taps toggle the
 * marks, and that destroying the activity writes the marked apps back and starts a service with
 * action "update". It also checks that leaving before the list loads leaves the saved selection
 * untouched.
 */
package com.elveto.inoty.free;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseAppTest {

    /** Installs a launchable app on the device, as the host's package manager holds it. */
    public static void installApp(String pack, String label) {
        // Registers a package plus a launcher activity named pack + ".Main" with a MAIN/LAUNCHER
        // filter, so a launcher query lists the app under the given label.
        PackageInfo app = new PackageInfo();
        app.packageName = pack;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pack;
        app.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        manager.installPackage(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(pack, pack + ".Main");
        manager.addActivityIfNotPresent(main);
        manager.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Searches only the attached child rows, so it assumes every row fits on screen; it throws if
     * the label is absent.
     */
    private static int rowOf(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_item_app);
            if (label.equals(name.getText().toString())) return i;
        }
        throw new AssertionError(label + " is not in the grid");
    }

    @Before
    public void runTasksInPlace() {
        // Runs each AsyncTask's background work synchronously on the calling thread, so the app
        // list is already loaded by the time setup returns and the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gridListsAppsTapMarksAndLeavingSavesAndUpdatesThePanel() {
        installApp("com.example.notes", "Notes");
        installApp("com.example.maps", "Maps");
        // Notes starts out saved, so its row should show the mark before any tap.
        new ShareUnitl(RuntimeEnvironment.getApplication()).putArrApp(new ArrayList<>(Arrays.asList(new ItemSave("Notes", "com.example.notes"))));
        ActivityController<ActivityChooseApp> controller = Robolectric.buildActivity(ActivityChooseApp.class).setup();
        // Runs posted work such as onPostExecute and the adapter updates.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = controller.get().findViewById(R.id.rv_choose_app);
        // This app's own launcher entry is listed beside the two.
        assertEquals(3, grid.getAdapter().getItemCount());

        int maps = rowOf(grid, "Maps");
        // Tapping the icon of an unmarked app marks it.
        grid.getChildAt(maps).findViewById(R.id.im_item_app).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, grid.getChildAt(maps).findViewById(R.id.im_choose).getVisibility());
        int notes = rowOf(grid, "Notes");
        assertEquals(View.VISIBLE, grid.getChildAt(notes).findViewById(R.id.im_choose).getVisibility());
        // Tapping a marked app clears its mark.
        grid.getChildAt(notes).findViewById(R.id.im_item_app).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, grid.getChildAt(notes).findViewById(R.id.im_choose).getVisibility());

        // Destroying writes the selection, so afterwards only Maps remains saved.
        controller.pause().stop().destroy();
        ArrayList<ItemSave> saved = new ShareUnitl(controller.get()).getArrApp();
        assertEquals(1, saved.size());
        assertEquals("com.example.maps", saved.get(0).getPack());
        assertEquals("Maps", saved.get(0).getName());
        // The panel is told to refresh through a started service whose action is "update".
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("update", update.getAction());

        // Left again before the list has loaded: what was saved stays.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(ActivityChooseApp.class).setup().destroy();
        assertEquals("com.example.maps", new ShareUnitl(controller.get()).getArrApp().get(0).getPack());
    }
}
