/*
 * Keeps an overlay window anchored to the bottom of the screen while the service lives, holding a
 * sliding panel whose background view gets a downscaled copy of the wallpaper passed through
 * OtherUntil.fastblur. onCreate inflates the layout, sets window parameters, wires the panel
 * listener, adds the view to the window manager, hands the view to NotiController and registers a
 * screen-off receiver that refreshes the wallpaper image. The panel listener resizes the window
 * between the size_bottom strip and full screen as the panel is dragged or collapsed.
 * onStartCommand routes intent action strings to NotiController and its music controller, and
 * onDestroy removes the overlay and unregisters both receivers.
 */
package com.elveto.inoty.free.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elveto.inoty.free.R;
import com.elveto.inoty.free.custom.MyView;
import com.elveto.inoty.free.until.OtherUntil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MyService extends Service implements View.OnClickListener {
    private View viewNoti;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    /**
     * True while viewNoti is attached to the window manager; addLock and removeLock check it so
     * the view is added or removed at most once.
     */
    private boolean flagAddLock;
    private SlidingUpPanelLayout mLayout;
    private MyView mView;
    private ImageView imOpen;
    private NotiController notiController;
    /**
     * Refreshes the background image each time the screen turns off; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWallpaperN();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inflated with no parent because its root is the overlay window itself.
        viewNoti = LayoutInflater.from(this).inflate(R.layout.layout_service, null);
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //create layout height size_bottom
        params.height = (int) getResources().getDimension(R.dimen.size_bottom);
        // A system-level window type, so the view is drawn over other apps; adding it needs the
        // overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        //if translucent status bar is allowed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_NOT_FOCUSABLE keeps key input going to the windows behind the overlay.
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        // Must run before getWallpaperN below, because it assigns mView.
        initSliding();
        //add to lock screen
        addLock();
        // Created here because onStartCommand, which always follows onCreate, calls it without a
        // null check.
        notiController = new NotiController(this);
        notiController.initView(viewNoti);
        //regiter when turn off screen
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, intentFilter);
        getWallpaperN();
    }

    private void getWallpaperN() {
        Bitmap bm = OtherUntil.getWallpaperBitmap(this);
        // The scaled copy keeps the aspect ratio through integer division: a 1080x1920 wallpaper
        // becomes 200 x (200*1920)/1080 = 200 x 355.
        mView.setBm(OtherUntil.fastblur(Bitmap.createScaledBitmap(bm, 200, (200 * bm.getHeight()) / bm.getWidth(), false), 25));
    }

    private void initSliding() {
        // An empty listener still makes the drag view clickable, so it consumes taps instead of
        // passing them on.
        viewNoti.findViewById(R.id.dragView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imOpen = (ImageView) viewNoti.findViewById(R.id.im_open);
        mView = (MyView) viewNoti.findViewById(R.id.my_view);
        mLayout = (SlidingUpPanelLayout) viewNoti.findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                mView.setIndex(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                switch (newState) {
                    // Shrinks both the panel and the window back to size_bottom, so the overlay
                    // covers only the bottom strip again.
                    case COLLAPSED: {
                        mView.setVisibility(View.GONE);
                        int height = (int) MyService.this.getResources().getDimension(R.dimen.size_bottom);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        mLayout.setLayoutParams(params);
                        // MyService.this.params is the window's parameters, not the local
                        // ViewGroup params declared just above.
                        MyService.this.params.height = height;
                        manager.updateViewLayout(viewNoti, MyService.this.params);
                        break;
                    }
                    case EXPANDED: {
                        imOpen.setVisibility(View.VISIBLE);
                        break;
                    }
                    case ANCHORED: {
                        // An anchored panel is forced straight to COLLAPSED, so it only rests
                        // collapsed or expanded.
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        break;
                    }
                    // The window grows to full screen as soon as dragging starts, giving the panel
                    // room to slide; COLLAPSED reverses this.
                    case DRAGGING: {
                        imOpen.setVisibility(View.INVISIBLE);
                        mView.setVisibility(View.VISIBLE);
                        //create layout fullscreen
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mLayout.setLayoutParams(params);
                        MyService.this.params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        manager.updateViewLayout(viewNoti, MyService.this.params);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //if intent !=null
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Unknown action strings fall through and are ignored.
                switch (action) {
                    case "update": {
                        notiController.addApp();
                        break;
                    }
                    case "action_play": {
                        notiController.getMusicController().playPause();
                        break;
                    }
                    case "action_pre": {
                        notiController.getMusicController().pre();
                        break;
                    }
                    case "action_next": {
                        notiController.getMusicController().next();

                        break;
                    }
                    case "action_see": {
                        // Position comes from the "data" extra and defaults to 0 when it is
                        // absent.
                        int pos = intent.getIntExtra("data", 0);
                        notiController.getMusicController().setCurrent(pos);
                        break;
                    }
                    case "action_pos": {
                        notiController.getMusicController().loadMedia();
                        break;
                    }
                    case "action_pause": {
                        notiController.getMusicController().stopHandler();
                        break;
                    }
                    case "action_resume": {
                        notiController.getMusicController().startHandler();
                        break;
                    }
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed and call this with
        // a null intent, which the check above handles.
        return Service.START_STICKY;
    }

    private void addLock() {
        if (!flagAddLock) {
            flagAddLock = true;
            // Guarded by the flag because adding an already attached view to the window manager
            // throws.
            manager.addView(viewNoti, params);
        }
    }

    private void removeLock() {
        if (flagAddLock) {
            flagAddLock = false;
            manager.removeView(viewNoti);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public SlidingUpPanelLayout getmLayout() {
        return mLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLock();
        // Unregisters the receiver held in NotiController's field as well as the service's own
        // screen-off receiver.
        unregisterReceiver(notiController.receiver);
        unregisterReceiver(receiver);
    }
}
