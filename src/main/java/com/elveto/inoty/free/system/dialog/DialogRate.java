/*
 * Shows an alert asking the user to rate the app. The positive button stores "rated" = true in the
 * private "preference" file and opens this package's store page; the negative button does nothing
 * more. Both then invoke the callback, which lets the caller close. Callers check checkRated()
 * first to skip the prompt once the user has rated.
 */
package com.elveto.inoty.free.system.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.elveto.inoty.free.R;

/**
 * Asks for a rating on the way out. Rating opens the app's store page and is remembered, so
 * checkRated() is true from then on; either answer ends with DialogCallBack.callBack().
 */
public class DialogRate {

    public interface DialogCallBack {
        void callBack();
    }

    private Context context;
    private DialogCallBack dialogCallBack;
    private SharedPreferences preference;

    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        this.context = context;
        this.dialogCallBack = dialogCallBack;
        // Same file and key that checkRated reads, so a rating persists across launches.
        this.preference = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public boolean checkRated() {
        return preference.getBoolean("rated", false);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the launch attempt, so the rating counts even when nothing
                        // can open the link.
                        preference.edit().putBoolean("rated", true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        // Starting an activity from a context that is not an Activity requires a
                        // new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialogCallBack.callBack();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCallBack.callBack();
                    }
                })
                .show();
    }
}
