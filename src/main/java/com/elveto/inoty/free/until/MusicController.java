/*
 * Plays the playlist held in MyApp with a single MediaPlayer: myApp.pos indexes arrIndex, and that
 * entry indexes arrPlay. Each load replaces the player and creates a new static Equalizer on its
 * audio session with the saved band levels restored, and EquaController reads that same static
 * field. The repeat mode decides what happens when a track completes, and callers get a callback
 * each time playback starts. While running, a Handler loop broadcasts the position in seconds.
 */
package com.elveto.inoty.free.until;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.elveto.inoty.free.MyApp;

import java.io.File;

public class MusicController implements MediaPlayer.OnCompletionListener {

    public static final int REP_ON = 1;
    public static final int REP_ONE = 2;
    public static final int REP_OFF = 0;

    private Context context;
    private MyApp myApp;
    private MediaPlayer mMediaPlayer;
    /**
     * Static so the equalizer screen can reach it; null while no player is loaded and after
     * stopMedia.
     */
    public static Equalizer mEqualizer;
    private Handler handler;
    private ChangeSongCallBack changeSongCallBack;
    private ShareUnitl shareUnitl;


    public MusicController(Context context, MyApp myApp, ChangeSongCallBack changeSongCallBack) {
        this.context = context;
        this.myApp = myApp;
        this.changeSongCallBack = changeSongCallBack;
        shareUnitl = new ShareUnitl(context);
        handler = new Handler();
    }

    public void loadMedia() {
        loadMusic();
        startMedia();
    }

    public void loadMediaNotStart() {
        loadMusic();
    }

    private void loadMusic() {
        // Releases the previous player, and saves and releases its equalizer, before a new one
        // is bound to the new audio session.
        resetMedia();

        // MediaPlayer.create returns null when the file cannot be prepared, which is handled
        // below.
        mMediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(
                myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getData())));

        if (mMediaPlayer == null) {
            Toast.makeText(context, "Load fail", Toast.LENGTH_SHORT).show();
        } else {
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(myApp.enableEqualizer);
            // Restores the saved band levels before playback starts.
            shareUnitl.setEqualizer(mEqualizer);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.setOnCompletionListener(this);

            // Sent only after a successful load.
            Intent intent = new Intent("action_update");
            context.sendBroadcast(intent);
        }
    }

    public void startMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!myApp.isPlay) {
                myApp.isPlay = true;
            }
            changeSongCallBack.changeCallBack();
        }
    }

    public void stopMedia() {
        if (mMediaPlayer != null) {
            // The player is stopped but kept, so resetMedia still releases it on the next load.
            mMediaPlayer.stop();

            if (myApp.isPlay) {
                myApp.isPlay = false;
            }

            if (mEqualizer != null) {
                shareUnitl.saveEqualizer(mEqualizer);
                mEqualizer.release();
                mEqualizer = null;
            }
        }
    }

    public void pauseMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if (myApp.isPlay) {
                myApp.isPlay = false;
            }
        }
    }

    private void resetMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();

            // After stopMedia the equalizer is already saved and released.
            if (mEqualizer != null) {
                shareUnitl.saveEqualizer(mEqualizer);
                mEqualizer.release();
                mEqualizer = null;
            }
        }
    }

    public void next() {
        myApp.pos++;
        if (myApp.pos >= myApp.arrIndex.size()) {
            // Wraps from the last entry to the first; with three entries, pos 2 becomes 0.
            myApp.pos = 0;
        }
        loadMedia();
    }

    public void pre() {
        myApp.pos--;
        if (myApp.pos < 0) {
            // Going back from the first entry stays on it instead of wrapping.
            myApp.pos = 0;
        }
        loadMedia();
    }

    public void playPause() {
        if (myApp.isPlay) {
            startMedia();
        } else {
            pauseMedia();
        }
    }

    /**
     * Returns whole seconds, truncated, and 0 when no player exists.
     */
    private int getCurrent() {
        int currentPos = 0;
        if (mMediaPlayer != null) {
            currentPos = mMediaPlayer.getCurrentPosition() / 1000;
        }
        return currentPos;
    }

    public void setCurrent(int pos) {
        if (mMediaPlayer != null) {
            // pos is in seconds, the same unit that getCurrent reports.
            mMediaPlayer.seekTo(pos * 1000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        switch (myApp.rep) {
            case REP_OFF:
                // Without repeat, playback ends after the last entry finishes.
                if (myApp.pos != myApp.arrIndex.size() - 1) {
                    next();
                }
                break;
            case REP_ON:
                next();
                break;
            case REP_ONE:
                // Undoes the increment in next() so the same entry reloads; pos 0 goes to -1 and
                // back to 0.
                myApp.pos--;
                next();
                break;
        }
    }

    // Broadcasts the playback position in seconds once per second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("action_dru");
            intent.putExtra("data", getCurrent());
            context.sendBroadcast(intent);
            // Re-posts itself, so the loop continues until stopHandler removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public void startHandler() {
        handler.post(runnable);
    }

    public void stopHandler() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Called each time startMedia starts a loaded player.
     */
    public interface ChangeSongCallBack {
        void changeCallBack();
    }
}
