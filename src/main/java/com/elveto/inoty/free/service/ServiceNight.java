/*
 * Keeps a translucent full-screen tint over the display while the night-mode preference is on.
 * onCreate builds the view and its window layout once, then adds or removes the tint to match the
 * preference. Each later start with the "night" action re-checks the preference. isAdd makes sure
 * the view is added at most once and removed only while it is attached; removing it also stops the
 * service.
 */
package com.elveto.inoty.free.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elveto.inoty.free.until.ShareUnitl;

public class ServiceNight extends Service{


    private View view;
    private WindowManager.LayoutParams params;
    private WindowManager manager;
    /**
     * True only while the view is attached to the WindowManager.
     */
    private boolean isAdd;
    private ShareUnitl shareUnitl;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        shareUnitl = new ShareUnitl(this);
        initView();
        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent!= null) {
            String action = intent.getAction();
            if (action != null && action.equals("night")){
                if (shareUnitl.isEnableNightMode()){
                    addView();
                }else {
                    removeView();
                }
            }
        }
        // After the system kills the service it may recreate it with a null intent; the null check
        // above handles that, and onCreate restores the tint from the preference.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A stopped service takes its tint with it, so a later start never adds a second one.
        removeView();
        super.onDestroy();
    }

    private void initView(){

        // Full-screen translucent overlay tinting the display
        view = new View(this);
        view.setBackgroundColor(Color.parseColor("#34CACA3A"));

        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // A system-level window type, so the tint draws above other apps' windows.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Not focusable and not touchable, so every touch and key reaches the apps underneath; the
        // layout flags let the tint cover the whole screen, including the status-bar area.
        params.flags  = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ;

        if (shareUnitl.isEnableNightMode()){
            addView();
        }else {
            removeView();
        }

    }

    private void addView(){
        if (!isAdd) {
            isAdd = true;
            manager.addView(view, params);
        }
    }

    private void removeView(){
        if (isAdd) {
            isAdd = false;
            manager.removeView(view);
            // Stopping here leads to onDestroy calling removeView again, which does nothing
            // because isAdd is already false.
            stopSelf();
        }
    }
}
