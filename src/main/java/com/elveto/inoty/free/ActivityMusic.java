/*
 * Drives the music player screen from the shared playback state in MyApp: the song list arrPlay,
 * the play order arrIndex and the position pos. Each control is sent to MyService as an intent
 * carrying only an action name. A broadcast receiver brings back playback progress (ACTION_DRU)
 * and song changes (ACTION_UPDATE) to refresh the views. Two header icons switch between the song
 * list and the equalizer panel. onResume and onPause also notify the service.
 */
package com.elveto.inoty.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveto.inoty.free.adapter.AdapterSongPlay;
import com.elveto.inoty.free.service.MyService;
import com.elveto.inoty.free.until.EquaController;
import com.elveto.inoty.free.until.MusicController;
import com.elveto.inoty.free.until.OtherUntil;

public class ActivityMusic extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private AdapterSongPlay adapterSongPlay;
    private ImageView imPlay, imList, imEqua;
    private SeekBar sbDru;
    private TextView tvName, tvAlbum, tvTime, tvCount;
    private MyApp myApp;
    private LinearLayout llEqua;
    private ListView lvSong;
    private ImageView imRep, imRandom;

    /**
     * These action names double as MyService intent actions and broadcast actions. The receiver
     * listens only for ACTION_DRU and ACTION_UPDATE.
     */
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_RESUME = "action_resume";
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PRE = "action_pre";
    public static final String ACTION_NEXT = "action_next";


    public static final String ACTION_POS = "action_pos";
    public static final String ACTION_SEE = "action_see";
    public static final String ACTION_DRU = "action_dru";

    public static final String ACTION_UPDATE = "action_update";


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(ACTION_DRU)) {
                // The progress value is read from the "data" extra and falls back to 0 when the
                // extra is missing. It updates both the seek bar and the elapsed-time text.
                int dru = intent.getIntExtra("data", 0);
                sbDru.setProgress(dru);
                tvCount.setText(OtherUntil.longToString(dru));
            } else {
                // The filter admits only ACTION_DRU and ACTION_UPDATE, so this branch handles
                // ACTION_UPDATE by reloading the whole song display.
                updateText();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ((ImageView) findViewById(R.id.im_bg)).setImageBitmap(bitmap);

        myApp = (MyApp) getApplication();
        adapterSongPlay = new AdapterSongPlay(this, R.layout.item_list_play, myApp.arrPlay);
        // The receiver is registered here and unregistered in onDestroy. Broadcasts therefore keep
        // arriving while the activity is paused.
        initReceiver();
        initView();
        new EquaController(this, myApp);
    }


    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DRU);
        intentFilter.addAction(ACTION_UPDATE);
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        imList = (ImageView) findViewById(R.id.im_list_song);
        imList.setOnClickListener(this);
        // The list icon starts highlighted. onClick later swaps the highlight between the list and
        // equalizer icons.
        imList.setColorFilter(Color.parseColor("#FD2E56"));

        imEqua = (ImageView) findViewById(R.id.im_equa);
        imEqua.setOnClickListener(this);

        lvSong = (ListView) findViewById(R.id.lv_song);
        lvSong.setAdapter(adapterSongPlay);
        llEqua = (LinearLayout) findViewById(R.id.ll_equa);

        lvSong.setOnItemClickListener(this);
        findViewById(R.id.im_pre_song).setOnClickListener(this);
        findViewById(R.id.im_next_song).setOnClickListener(this);

        imPlay = (ImageView) findViewById(R.id.im_play_song);
        imPlay.setOnClickListener(this);

        sbDru = (SeekBar) findViewById(R.id.sb_play);
        sbDru.setOnSeekBarChangeListener(this);

        tvName = (TextView) findViewById(R.id.tv_name_play);
        tvAlbum = (TextView) findViewById(R.id.tv_artist_play);

        tvCount = (TextView) findViewById(R.id.tv_count);
        tvTime = (TextView) findViewById(R.id.tv_dru);

        imRandom = (ImageView) findViewById(R.id.im_shuffle);
        imRandom.setOnClickListener(this);

        imRep = (ImageView) findViewById(R.id.im_repeat);
        imRep.setOnClickListener(this);

        // Brings every control into line with the current MyApp state when the screen opens.
        updatePlay();
        updateText();
        updateRandom();
        updateRep();
    }

    private void updatePlay() {
        if (myApp.isPlay) imPlay.setImageResource(R.drawable.ic_pause);
        else imPlay.setImageResource(R.drawable.ic_play);
    }

    /**
     * This requires arrPlay to be non-empty and myApp.pos to be a valid place in the play order,
     * otherwise get throws. The seek bar max is the song's duration, in the same units as the
     * ACTION_DRU progress.
     */
    private void updateText() {
        updatePlay();
        // arrIndex maps a play-order position to an index in arrPlay. For example, with arrIndex
        // [2, 0, 1] and pos 1, the song shown is arrPlay.get(0).
        sbDru.setMax(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getDru());
        // Progress restarts at 0 for the new song and then advances through ACTION_DRU broadcasts.
        sbDru.setProgress(0);
        tvName.setText(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getName());
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvName.setSingleLine(true);
        // A marquee only scrolls while the view is selected, which is why setSelected(true)
        // follows setSingleLine.
        tvName.setSelected(true);

        tvAlbum.setText(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getAlbum());
        tvAlbum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvAlbum.setSingleLine(true);
        tvAlbum.setSelected(true);

        tvCount.setText(OtherUntil.longToString(0));
        tvTime.setText(OtherUntil.longToString(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getDru()));
        // Hands the current song's id to the list adapter.
        adapterSongPlay.setIdSong(myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getIdSong());
    }

    private void updateRandom(){
        if(myApp.random) imRandom.setImageResource(R.drawable.ic_shuffle);
        else imRandom.setImageResource(R.drawable.ic_shuffle_off);
    }

    private void updateRep() {
        // The icon follows the repeat mode. Any other value leaves the icon unchanged.
        switch (myApp.rep) {
            case MusicController.REP_OFF:
                imRep.setImageResource(R.drawable.ic_repeat_off);
                break;
            case MusicController.REP_ON:
                imRep.setImageResource(R.drawable.ic_repeat_on);
                break;
            case MusicController.REP_ONE:
                imRep.setImageResource(R.drawable.ic_repeat_one);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_list_song:
                imList.setColorFilter(Color.parseColor("#FD2E56"));
                imEqua.setColorFilter(Color.parseColor("#ffffff"));

                lvSong.setVisibility(View.VISIBLE);
                lvSong.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

                llEqua.setVisibility(View.GONE);
                llEqua.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                break;
            case R.id.im_equa:
                imList.setColorFilter(Color.parseColor("#ffffff"));
                imEqua.setColorFilter(Color.parseColor("#FD2E56"));

                llEqua.setVisibility(View.VISIBLE);
                llEqua.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

                lvSong.setVisibility(View.GONE);
                lvSong.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                break;
            case R.id.im_pre_song:
                sentAction(ACTION_PRE);
                break;
            case R.id.im_play_song:
                // The flag is flipped locally first so the icon changes immediately, before the
                // service handles ACTION_PLAY.
                myApp.isPlay = !myApp.isPlay;
                updatePlay();
                sentAction(ACTION_PLAY);
                break;
            case R.id.im_next_song:
                sentAction(ACTION_NEXT);
                break;
            case R.id.im_repeat:
                // Only the MyApp repeat mode changes here, and no intent is sent to the service.
                myApp.setRep();
                updateRep();
                break;
            case R.id.im_shuffle:
                // setRandom rebuilds the play order and recomputes pos so the current song stays
                // current.
                myApp.setRandom();
                updateRandom();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries no extra, so the new index reaches the service only through
        // MyApp.pos. That field must be set first, as the row's place in the play order.
        myApp.setPos(position);
        sentAction(ACTION_POS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen sends ACTION_RESUME. Leaving it sends ACTION_PAUSE.
        sentAction(ACTION_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sentAction(ACTION_PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Sends no extras, so any detail the service needs besides the action must already be in
     * MyApp.
     */
    private void sentAction(String action) {
        Intent i = new Intent(this, MyService.class);
        i.setAction(action);
        startService(i);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user become seeks. Progress set by ACTION_DRU or updateText is not
        // sent back to the service.
        if (fromUser) {
            Intent intent = new Intent(ActivityMusic.this, MyService.class);
            intent.setAction(ACTION_SEE);
            // The progress is in the same units as the song duration used for the seek bar's max.
            intent.putExtra("data", progress);
            startService(intent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
