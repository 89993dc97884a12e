/*
 * Queries the package manager in the background for every activity matching MAIN with the LAUNCHER
 * category. It builds one ItemApp per match from the package name, label and icon. An optional
 * progress dialog opens before the query and closes once the list is delivered, and subclasses
 * must call super.onPostExecute to dismiss it.
 */
package com.elveto.inoty.free.until;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.elveto.inoty.free.item.ItemApp;

import java.util.ArrayList;

/**
 * Reads the apps that a launcher shows off the main thread. With showDialog, a loading dialog
 * shows until the list arrives; callers override onPostExecute and call super there.
 */
public class GetAllApp extends AsyncTask<Void, Void, ArrayList<ItemApp>> {
    private Context context;
    private boolean showDialog;
    private ProgressDialog dialog;

    public GetAllApp(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work. Only with showDialog is a dialog
        // created; otherwise dialog stays null.
        if (showDialog) dialog = ProgressDialog.show(context, null, "Loading...");
    }

    @Override
    protected ArrayList<ItemApp> doInBackground(Void... params) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemApp> arr = new ArrayList<>();
        // One entry per launcher activity, so a package with two launcher activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            arr.add(new ItemApp(info.activityInfo.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
        }
        return arr;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemApp> itemApps) {
        super.onPostExecute(itemApps);
        // The null check covers showDialog being false, and isShowing avoids dismissing a dialog
        // already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
