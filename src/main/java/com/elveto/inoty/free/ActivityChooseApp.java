/*
 * Lists the installed apps in a four-column grid and lets the user mark which ones to keep.
 * GetAllApp loads the list in the background. Its onPostExecute marks the apps already stored
 * through ShareUnitl, then attaches the adapter. Taps toggle an app's chosen flag. When the screen
 * is destroyed, the chosen apps are written back and MyService is sent an "update" action.
 */
package com.elveto.inoty.free;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.elveto.inoty.free.adapter.AdapterAllApp;
import com.elveto.inoty.free.item.ItemApp;
import com.elveto.inoty.free.item.ItemSave;
import com.elveto.inoty.free.service.MyService;
import com.elveto.inoty.free.until.GetAllApp;
import com.elveto.inoty.free.until.ShareUnitl;

import java.util.ArrayList;

public class ActivityChooseApp extends AppCompatActivity implements AdapterAllApp.ClickItemApp {
    private RecyclerView gvApp;
    private ArrayList<ItemApp> arrApp;
    private ShareUnitl shareUnitl;
    private AdapterAllApp adapterAllApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen's system bar areas. It is set
        // only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_choose_app);

        shareUnitl = new ShareUnitl(this);

        initView();
    }

    private void initView() {
        gvApp = (RecyclerView) findViewById(R.id.rv_choose_app);
        gvApp.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // arrApp stays null until onPostExecute runs. Because of that, onDestroy checks it before
        // saving.
        new GetAllApp(this, true) {

            @Override
            protected void onPostExecute(ArrayList<ItemApp> itemApps) {
                super.onPostExecute(itemApps);
                arrApp = itemApps;
                ArrayList<ItemSave> arr = shareUnitl.getArrApp();
                if (arr.size() > 0) {
                    // Mark the apps that were saved as chosen before
                    for (int i = 0; i < arr.size(); i++) {
                        for (int j = 0; j < arrApp.size(); j++) {
                            // A saved entry must match on both package and name. The break stops
                            // at the first match, so each saved pair marks at most one app.
                            if (arrApp.get(j).getPack().equals(arr.get(i).getPack()) && arrApp.get(j).getName().equals(arr.get(i).getName())) {
                                arrApp.get(j).setChoose(true);
                                break;
                            }
                        }
                    }
                }
                // The adapter is built only once the list has loaded. The activity passes itself
                // as the click listener, so taps arrive in clickItem with a grid position.
                adapterAllApp = new AdapterAllApp(ActivityChooseApp.this, arrApp, ActivityChooseApp.this);
                gvApp.setAdapter(adapterAllApp);
            }
        }.execute();
    }

    @Override
    public void clickItem(int pos) {
        if (!getPackageName().equals(MainActivity.PACK)) {
            if (!arrApp.get(pos).isChoose()) {
                int count = 0;
                for (ItemApp itemApp : arrApp) {
                    if (itemApp.isChoose()) count++;
                }
            }
        }
        // Toggles whether the tapped app is chosen. notifyDataSetChanged then redraws the whole
        // grid.
        arrApp.get(pos).setChoose(!arrApp.get(pos).isChoose());
        adapterAllApp.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Only chosen apps are stored, as name and package pairs. Left before the list has
        // loaded, the stored list stays as it was.
        if (arrApp != null) {
            ArrayList<ItemSave> arr = new ArrayList<>();
            for (ItemApp itemApp : arrApp) {
                if (itemApp.isChoose()) arr.add(new ItemSave(itemApp.getName(), itemApp.getPack()));
            }

            shareUnitl.putArrApp(arr);
        }

        // The service is told to update even when nothing was saved, for example when the list
        // never loaded.
        Intent intent = new Intent(ActivityChooseApp.this, MyService.class);
        intent.setAction("update");
        startService(intent);

        super.onDestroy();
    }
}
