/*
 * Runs the quick-settings panel hosted by MyService. It binds toggles, shortcut buttons, two
 * sliders and a music row, and paints each one from the current system state. Airplane, Wi-Fi and
 * Bluetooth are repainted by a receiver when the system reports a change. The other toggles
 * repaint straight after their own click. Playback goes through MusicController, which calls
 * changeCallBack so setMusic can refresh the song text. initView has to run before any broadcast
 * or music-load callback arrives, because those paths write to the views that initView assigns.
 */
package com.elveto.inoty.free.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveto.inoty.free.ActivityMusic;
import com.elveto.inoty.free.MyApp;
import com.elveto.inoty.free.R;
import com.elveto.inoty.free.custom.CustomLayout;
import com.elveto.inoty.free.custom.CustomScrollView;
import com.elveto.inoty.free.custom.MyViewBG;
import com.elveto.inoty.free.item.ItemSong;
import com.elveto.inoty.free.loadmusic.AsyncTaskLoadMusic;
import com.elveto.inoty.free.until.MusicController;
import com.elveto.inoty.free.until.OtherUntil;
import com.elveto.inoty.free.until.ShareUnitl;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single instance receives clicks, long clicks, shortcut taps, slider touches and song-change
 * callbacks, and dispatches on the view id or the MyViewBG id.
 */
class NotiController implements View.OnClickListener , View.OnLongClickListener, CustomLayout.ClickAppResult,MyViewBG.OnTouchViewSeekBar,MusicController.ChangeSongCallBack {

    private ImageView imAir, imData, imWifi, imBlu, imRotate, imNight, imPlay;
    private LinearLayout llAuto;
    private TextView tvSong, tvAlbum;
    /**
     * am and audio both hold the AUDIO_SERVICE manager; am serves the ringer toggle and audio
     * serves the media-stream slider.
     */
    private AudioManager am;
    private WifiManager wifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private AudioManager audio;
    private MyApp myApp;

    private MyService myService;

    /**
     * Last value read by getBrightMode; it stays 0 until the first successful read, and ll_auto
     * decides which mode to switch to from this cached value.
     */
    private int brightnessMode = 0;
    /**
     * Torch state; cam is non-null only between a successful torch-on tap and the following off
     * tap.
     */
    private boolean isFlash;
    private Camera cam;

    private CustomScrollView scrollView;

    private MusicController musicController;

    private CustomLayout customLayout;


    /**
     * Grabs the system services, registers the state receiver, and starts a background load of the
     * music library.
     */
    NotiController(final MyService myService) {
        this.myService = myService;

        am = (AudioManager) myService.getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager)myService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns null on a device without Bluetooth, which is why initView and the Bluetooth
        // click check it first.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audio = (AudioManager) myService.getSystemService(Context.AUDIO_SERVICE);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the service context, so broadcasts can arrive before initView has assigned
        // the buttons.
        myService.registerReceiver(receiver, intentFilter);

        myApp = (MyApp) myService.getApplication();
        musicController = new MusicController(myService,myApp,this);
        new AsyncTaskLoadMusic(myService, new AsyncTaskLoadMusic.LoadComplete() {
            @Override
            public void readCallBack(ArrayList<ItemSong> arrSong) {

                // Hands the loaded songs to the app-wide state that MusicController and setMusic
                // read.
                myApp.resetArr(arrSong);
                // setMusic reads arrPlay at arrIndex.get(myApp.pos), so an empty library leaves the
                // music row untouched.
                if (myApp.arrPlay.size()>0) {
                    // Prepares the current track without starting playback, then fills the song
                    // row.
                    musicController.loadMediaNotStart();
                    setMusic();
                }

            }
        }).execute();

    }


    /**
     * Looks up and wires every control in the inflated panel, then paints each one from the live
     * settings.
     */
    void initView(View v){

        scrollView = (CustomScrollView) v.findViewById(R.id.list);
        imAir = (ImageView) v.findViewById(R.id.im_air);
        imData = (ImageView) v.findViewById(R.id.im_data);
        imWifi = (ImageView) v.findViewById(R.id.im_wifi);
        imBlu = (ImageView) v.findViewById(R.id.im_blu);
        imRotate = (ImageView) v.findViewById(R.id.im_rotate);
        imNight = (ImageView) v.findViewById(R.id.im_night);

        imAir.setOnClickListener(this);
        imData.setOnClickListener(this);
        imWifi.setOnClickListener(this);
        imBlu.setOnClickListener(this);
        imRotate.setOnClickListener(this);
        imNight.setOnClickListener(this);

        llAuto = (LinearLayout) v.findViewById(R.id.ll_auto);
        llAuto.setOnClickListener(this);

        imPlay = (ImageView) v.findViewById(R.id.im_play);

        v.findViewById(R.id.im_flash).setOnClickListener(this);
        v.findViewById(R.id.im_time).setOnClickListener(this);
        v.findViewById(R.id.im_cal).setOnClickListener(this);
        v.findViewById(R.id.im_camera).setOnClickListener(this);

        v.findViewById(R.id.im_pre).setOnClickListener(this);
        imPlay.setOnClickListener(this);
        v.findViewById(R.id.im_next).setOnClickListener(this);

        tvSong = (TextView) v.findViewById(R.id.tv_name_song);
        tvAlbum= (TextView) v.findViewById(R.id.tv_album_song);

        customLayout = (CustomLayout) v.findViewById(R.id.ll_app);
        customLayout.setClickAppResult(this);
        ShareUnitl shareUnitl = new ShareUnitl(myService);
        // The shortcut row is only refreshed when the saved app list has entries.
        if (shareUnitl.getArrApp().size() > 0){
            customLayout.notiDataSetChange();
        }


        v.findViewById(R.id.ll_music).setOnLongClickListener(this);
        MyViewBG vB= (MyViewBG) v.findViewById(R.id.view_b);
        vB.setOnTouchViewSeekBar(this);
        vB.setBmImage(BitmapFactory.decodeResource(myService.getResources(),R.drawable.ic_sun_w),
                BitmapFactory.decodeResource(myService.getResources(),R.drawable.ic_sun_b));


        MyViewBG vV= (MyViewBG) v.findViewById(R.id.view_v);
        vV.setOnTouchViewSeekBar(this);
        vV.setBmImage(BitmapFactory.decodeResource(myService.getResources(),R.drawable.ic_volume_w),
                BitmapFactory.decodeResource(myService.getResources(),R.drawable.ic_volume_b));

        try {
            // Maps 0–255 brightness onto the 0–100 slider with integer division; for example, 128
            // gives 128*100/256 = 50. If the setting is missing, the slider keeps its default.
            vB.setProgress(Settings.System.getInt(myService.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS)*100/256);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Same scaling for media volume; for example, volume 7 of max 15 gives 700/15 = 46.
        vV.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC)*100/max);




        // Uses the same painting as the receiver's airplane case.
        if (checkAirplane()) {
            imAir.setBackground(OtherUntil.oval(Color.parseColor("#AB47BC"), myService));
        } else {
            imAir.setBackgroundResource(R.drawable.bg_item_off);
        }

        if (mBluetoothAdapter != null) {

            checkBluetooth(mBluetoothAdapter.isEnabled());
        }

        checkWifi(wifiManager.isWifiEnabled());

        checkData();
        checkRotate();
        checkNightMode();
        getBrightMode();

    }

    /**
     * Repaints the airplane, Wi-Fi and Bluetooth buttons by re-reading the current state rather
     * than the intent extras. Any other action falls through the switch unhandled.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                            if (checkAirplane()) {
                                imAir.setBackground(OtherUntil.oval(Color.parseColor("#AB47BC"), myService));
                            } else {
                                imAir.setBackgroundResource(R.drawable.bg_item_off);
                            }
                            break;
                        case WifiManager.WIFI_STATE_CHANGED_ACTION:
                            checkWifi(wifiManager.isWifiEnabled());
                            break;
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            checkBluetooth(mBluetoothAdapter.isEnabled());
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.im_data:
                // Cycle silent -> normal -> vibrate -> silent
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        imData.setImageResource(R.drawable.ic_ring);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        imData.setImageResource(R.drawable.ic_silent);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        imData.setImageResource(R.drawable.ic_vibration);
                        break;
                }
                break;

            // Only requests the change; the button is repainted later by the WIFI_STATE_CHANGED
            // broadcast, not here.
            case R.id.im_wifi:
                boolean isWifi = wifiManager.isWifiEnabled();
                wifiManager.setWifiEnabled(!isWifi);
                break;
            case R.id.im_blu:

                // As in initView, a device without Bluetooth has no adapter.
                if (mBluetoothAdapter == null) {
                    break;
                }
                // As with Wi-Fi, the button repaints when ACTION_STATE_CHANGED arrives.
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
                break;



            // Previous and next do not touch the song row here; it is refreshed through
            // changeCallBack.
            case R.id.im_pre:
                musicController.pre();
                break;
            case R.id.im_play:

                // isPlay is read before the call and re-read by playPause after it, so the icon
                // follows whatever MusicController leaves in myApp.isPlay.
                if (myApp.isPlay) {
                    musicController.pauseMedia();
                }else {

                    musicController.startMedia();
                }
                playPause();

                break;
            case R.id.im_next:

                musicController.next();


                break;


            case R.id.im_rotate:

                // The new value is the inverse of the current one: 1 (auto-rotate on) gives false,
                // and 0 or an absent setting gives true.
                boolean rotate = Settings.System.getInt(myService.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
                OtherUntil.setAutoOrientationEnabled(rotate, myService);
                checkRotate();

                break;
            case R.id.im_night:

                ShareUnitl shareUnitl = new ShareUnitl(myService);
                // The preference is flipped before the start, because ServiceNight reads it on the
                // "night" action to decide whether to add or remove the tint.
                shareUnitl.putEnableNightMode(!shareUnitl.isEnableNightMode());
                checkNightMode();

                Intent intentNight = new Intent(myService, ServiceNight.class);
                intentNight.setAction("night");
                myService.startService(intentNight);

                break;

            case R.id.ll_auto:

                // The tap switches manual to automatic and any other value back to manual.
                if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    Settings.System.putInt(myService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                } else {
                    Settings.System.putInt(myService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
                // Re-reads the setting so the cached mode and the ll_auto background match what
                // was just written.
                getBrightMode();

                break;

            case R.id.im_flash:

                // The flag flips first, so an "on" tap opens the camera and the next tap releases
                // that same instance held in cam. A camera that can't be opened (held by another
                // app, or none at the back) leaves the torch off.
                isFlash =!isFlash;

                if (isFlash) {
                    try {
                        cam = Camera.open();
                        Camera.Parameters params = cam.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(params);
                        cam.startPreview();
                    } catch (RuntimeException e) {
                        isFlash = false;
                    }
                }else {

                    cam.stopPreview();
                    cam.release();
                    cam = null;
                }

                break;
            case R.id.im_time:
                // A service has no task of its own, so each activity launched from it carries
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                        .putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myService.startActivity(intent);
                // Collapses the panel so the launched screen is not hidden behind it.
                myService.getmLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case R.id.im_cal:
                // Launch the first installed package whose name looks like a calculator and that
                // has a launcher screen
                ArrayList<HashMap<String, Object>> items = new ArrayList<>();
                PackageManager pm = myService.getPackageManager();
                List<PackageInfo> packs = pm.getInstalledPackages(0);
                for (PackageInfo pi : packs) {

                    // Matches on the lowercased package name; for example, a package ending in
                    // "calculator" passes if it also has a launch intent.
                    if (!pi.packageName.toLowerCase().contains("calcul") || pm.getLaunchIntentForPackage(pi.packageName) == null) {
                        continue;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("appName", pi.applicationInfo.loadLabel(pm));
                    map.put("packageName", pi.packageName);
                    items.add(map);
                    // Stopping at the first match means items holds at most one entry.
                    break;

                }

                // When no calculator is found, the tap only collapses the panel.
                if (items.size()>0) {

                    String packageName = (String) items.get(0).get("packageName");
                    Intent iCal = pm.getLaunchIntentForPackage(packageName);

                    iCal.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    iCal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    myService.startActivity(iCal);

                }
                myService.getmLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case R.id.im_camera:
                Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myService.startActivity(i);

                myService.getmLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
        }


    }

    /**
     * Reads the global airplane flag, treating an absent value as off.
     */
    private boolean checkAirplane() {
        return Settings.System.getInt(myService.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }


    private void checkWifi(boolean isWifi) {
        if (isWifi) {
            imWifi.setBackground(OtherUntil.oval(Color.parseColor("#2196F3"), myService));
        } else {
            imWifi.setBackgroundResource(R.drawable.bg_item_off);
        }
    }

    private void checkBluetooth(boolean isBluetooth) {
        if (isBluetooth) {
            imBlu.setBackground(OtherUntil.oval(Color.parseColor("#FB8C00"), myService));
        } else {
            imBlu.setBackgroundResource(R.drawable.bg_item_off);
        }
    }

    /**
     * Paints the ringer icon using the same mode-to-icon mapping that onClick applies after
     * switching.
     */
    private void checkData() {
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                imData.setImageResource(R.drawable.ic_silent);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                imData.setImageResource(R.drawable.ic_vibration);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                imData.setImageResource(R.drawable.ic_ring);
                break;

        }
    }

    /**
     * 1 means auto-rotate is on and shows the enabled icon; any other value shows the locked icon.
     */
    private void checkRotate() {
        int rotate = Settings.System.getInt(myService.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotate == 1) {

            imRotate.setImageResource(R.drawable.ic_lock_rotate_ena);

        } else {

            imRotate.setImageResource(R.drawable.ic_lock_rotate);

        }
    }


    /**
     * Reads the same preference that ServiceNight uses to show or hide its tint.
     */
    private void checkNightMode() {
        ShareUnitl shareUnitl = new ShareUnitl(myService);
        if (shareUnitl.isEnableNightMode()) {
            imNight.setImageResource(R.drawable.ic_night_ena);
        } else {
            imNight.setImageResource(R.drawable.ic_night);
        }
    }

    /**
     * If the read throws, brightnessMode keeps its previous value (0 at first, which equals the
     * manual mode).
     */
    private void getBrightMode() {
        try {
            brightnessMode = Settings.System.getInt(myService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            llAuto.setBackgroundResource(R.drawable.bg_black);
        } else {
            llAuto.setBackgroundResource(R.drawable.bg_auto_brightness);
        }
    }


    /**
     * arrIndex maps the play position to an index in arrPlay, so arrPlay must be non-empty and pos
     * must be in range before this runs.
     */
    private void setMusic() {

        tvSong.setText(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getName());
        tvSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvSong.setSingleLine(true);
        // A marquee only scrolls while its TextView is selected, which is why each text view is
        // selected after being set to one line.
        tvSong.setSelected(true);


        tvAlbum.setText(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getAlbum());
        tvAlbum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvAlbum.setSingleLine(true);
        tvAlbum.setSelected(true);


        playPause();

    }

    private void playPause(){
        if (myApp.isPlay) {
            imPlay.setImageResource(R.drawable.sel_pause);
        }else {
            imPlay.setImageResource(R.drawable.sel_play);
        }
    }

    /**
     * Stops the sliding panel and the scroll view from taking the drag while a slider is being
     * moved; touchUp turns both back on.
     */
    @Override
    public void touchDown(MyViewBG v) {

        myService.getmLayout().setTouchEnabled(false);
        scrollView.setEnableScrolling(false);
    }

    @Override
    public void touchMove(MyViewBG v, int progress) {

        // Switches to manual mode first so automatic mode does not override the written value; for
        // example, progress 50 gives 255*50/100 = 127.
        if (v.getId()== R.id.view_b){
            Settings.System.putInt(myService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(myService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255 * progress/ 100);
        } else {
            // Scales to the stream maximum; for example, 50 of 15 gives 7. Flag 0 shows no system
            // volume UI.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*progress/100,0);
        }


    }

    @Override
    public void touchUp(MyViewBG v) {

        myService.getmLayout().setTouchEnabled(true);
        scrollView.setEnableScrolling(true);
    }

    @Override
    public void changeCallBack() {

        setMusic();

    }


    /**
     * Collapses the panel, then opens ActivityMusic 200 ms later. Returning true consumes the long
     * click so no plain click follows.
     */
    @Override
    public boolean onLongClick(View v) {

        myService.getmLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        switch (v.getId()) {
            case R.id.ll_music:

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent iMusic = new Intent(myService, ActivityMusic.class);
                        iMusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myService.startActivity(iMusic);
                    }
                },200);
                break;
        }

        return true;
    }

    MusicController getMusicController(){
        return musicController;
    }

    /**
     * Collapses the panel, then launches the saved package 200 ms later on the main thread.
     */
    @Override
    public void clickAppItem(final String pack) {
        myService.getmLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = myService.getPackageManager().getLaunchIntentForPackage(pack);
                // An app uninstalled or without a launcher screen since it was saved opens nothing.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myService.startActivity(intent);
                }
            }
        },200);


    }

    /**
     * Reloads the shortcut row after the saved app list has changed.
     */
    public void addApp(){
        customLayout.notiDataSetChange();
    }
}
