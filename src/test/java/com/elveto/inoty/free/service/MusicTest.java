/*
 * Tests the music part of the floating panel that MyService shows, and the ActivityMusic player
 * screen. Both use a fake media library of three 200-second songs and Robolectric's MediaPlayer
 * shadow. Each test builds the service fresh in device(). Player-screen commands reach the service
 * only when deliver() replays the intents it started. State is checked through the shared MyApp
 * fields (random, arrPlay, arrIndex, pos) and through the MediaPlayer held by the service's
 * MusicController, which each helper looks up again on every call.
 */
package com.elveto.inoty.free.service;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveto.inoty.free.ActivityMusic;
import com.elveto.inoty.free.MyApp;
import com.elveto.inoty.free.R;
import com.elveto.inoty.free.ShadowHostEqualizer;
import com.elveto.inoty.free.ShadowHostWallpaper;
import com.elveto.inoty.free.custom.VerticalSeekBar;
import com.elveto.inoty.free.until.MusicController;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostEqualizer.class)
public class MusicTest {
    /**
     * Static because Robolectric creates the Library provider itself, so the test cannot hand the
     * cursor to that instance; query() reads it from here.
     */
    private static MatrixCursor songs;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same application object, cast so the tests can read MyApp's playlist fields directly.
     */
    private final MyApp myApp = (MyApp) app;
    private ServiceController<MyService> controller;
    private View panel;

    /** The host's part: a wallpaper and three songs of 200 s in the media library. */
    @Before
    public void device() {
        // AsyncTasks run inline on the calling thread, so a library scan is finished before the
        // next line asserts on it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowHostWallpaper.set(PanelTest.solid(0xFF336699));
        songs = new MatrixCursor(new String[]{Media._ID, Media.ARTIST, Media.ALBUM, Media.TITLE,
                Media.DATA, Media.ALBUM_ID, Media.ARTIST_ID, Media.DURATION});
        // Inserted out of order: sorted by title, row 0 is "A first" from 1.mp3, row 1 is "b
        // middle" from 0.mp3, and row 2 is "c last" from 2.mp3.
        String[] titles = {"b middle", "A first", "c last"};
        for (int i = 0; i < 3; i++) {
            String path = "/sdcard/Music/" + i + ".mp3";
            songs.addRow(new Object[]{i + 1, "Artist", "Album " + titles[i], titles[i], path, 1, 1, 200000});
            // Gives each file a 200000 ms duration and zero preparation delay, matching the
            // DURATION column, so seek and progress have a real length to work against.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(path))),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // Registered under the "media" authority that MediaStore URIs use, so the app's library
        // query is answered by Library.
        Robolectric.setupContentProvider(Library.class, "media");
        controller = Robolectric.buildService(MyService.class).create();
        panel = controller.get().getmLayout();
        // Runs the main-looper tasks that the service's creation posted, so the panel shows the
        // first song before any test starts.
        PanelTest.idle(0);
    }

    /** The device's media library: its query answers with the songs above. */
    public static class Library extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order, so any ordering the tests see is
         * done by the app.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return songs;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Read on every call, not cached, because repeat-one replaces the player with a new instance.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(getMusic(), "mMediaPlayer");
    }

    private MusicController getMusic() {
        return ((NotiController) ReflectionHelpers.getField(controller.get(), "notiController")).getMusicController();
    }

    @Test
    public void panelRowShowsTheSortedSongsAndSteersThem() {
        // The first song shown is the one first by title, not the first row inserted.
        assertEquals("A first", text(panel, R.id.tv_name_song));
        assertEquals("Album A first", text(panel, R.id.tv_album_song));
        // Play then play again toggles: the second click pauses.
        panel.findViewById(R.id.im_play).performClick();
        assertTrue(player().isPlaying());
        panel.findViewById(R.id.im_play).performClick();
        assertFalse(player().isPlaying());

        panel.findViewById(R.id.im_next).performClick();
        assertEquals("b middle", text(panel, R.id.tv_name_song));
        panel.findViewById(R.id.im_next).performClick();
        // From "c last", next wraps round to the first song.
        panel.findViewById(R.id.im_next).performClick();
        assertEquals("A first", text(panel, R.id.tv_name_song));
        // Previous on the first song keeps it and does not wrap to the last one.
        panel.findViewById(R.id.im_pre).performClick();
        assertEquals("A first", text(panel, R.id.tv_name_song));

        // A long press opens the player screen after a delay, hence the 200 ms idle before reading
        // the started activity.
        panel.findViewById(R.id.ll_music).performLongClick();
        PanelTest.idle(200);
        assertEquals(ActivityMusic.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Android hands what the player screen sends to the running MyService. */
    private void deliver() {
        // Robolectric records startService intents without running them; this drains that queue
        // into the one service controller, in order, so the player screen's commands take effect.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(sent).startCommand(0, 0);
        }
        PanelTest.idle(0);
    }

    private View openPlayer() {
        // Opening the screen may itself start the service with commands, so they are delivered
        // before the view is returned.
        View music = Robolectric.buildActivity(ActivityMusic.class).setup().get().getWindow().getDecorView();
        deliver();
        return music;
    }

    /**
     * Builds a fresh row through the adapter, with no recycled view, and returns the visibility of
     * its play marker; VISIBLE marks the current song.
     */
    private static int mark(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.im_item_play).getVisibility();
    }

    @Test
    public void playerPlaysTheTappedSongSeeksAndReportsProgress() {
        View music = openPlayer();
        ListView list = music.findViewById(R.id.lv_song);
        assertEquals(View.VISIBLE, mark(list, 0));
        assertEquals(View.GONE, mark(list, 2));

        View shuffle = music.findViewById(R.id.im_shuffle);
        // Turns shuffle off if it is on, then on again. It retries until the order differs from 0,
        // 1, 2, so the row taps below prove that rows follow the sorted list and not the shuffled
        // order. The current song stays "A first" through each reshuffle.
        do {
            if (myApp.random) shuffle.performClick();
            shuffle.performClick();
            assertEquals("A first", myApp.arrPlay.get(myApp.arrIndex.get(myApp.pos)).getName());
        } while (myApp.arrIndex.equals(Arrays.asList(0, 1, 2)));
        String[] rows = {"A first", "b middle", "c last"};
        // File numbers for rows 0 to 2, from the insertion order in device().
        int[] files = {1, 0, 2};
        for (int row = 0; row < 3; row++) {
            // The view argument is null; the row position alone selects the song.
            list.performItemClick(null, row, 0);
            deliver();
            assertEquals(rows[row], text(music, R.id.tv_name_play));
            assertEquals(View.VISIBLE, mark(list, row));
            assertEquals(DataSource.toDataSource(app, Uri.fromFile(new File("/sdcard/Music/" + files[row] + ".mp3"))),
                    shadowOf(player()).getDataSource());
        }

        assertTrue(player().isPlaying());
        // The screen's play button pauses a song that the row tap started.
        music.findViewById(R.id.im_play_song).performClick();
        deliver();
        assertFalse(player().isPlaying());

        SeekBar seek = music.findViewById(R.id.sb_play);
        // Reported as a user change of 30. The player ends at 30000 ms, so one unit of progress is
        // one second.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30, true);
        deliver();
        assertEquals(30000, player().getCurrentPosition());
        // After a second the screen's refresh reads the paused player's position back into the bar
        // and the count label.
        PanelTest.idle(1000);
        assertEquals(30, seek.getProgress());
        assertEquals("0:30", text(music, R.id.tv_count));

        // Shuffle was left on by the loop, so this click turns it off. Next from "c last" then
        // wraps to "A first", and previous on the first song stays there.
        shuffle.performClick();
        music.findViewById(R.id.im_next_song).performClick();
        deliver();
        assertEquals("A first", text(music, R.id.tv_name_play));
        music.findViewById(R.id.im_pre_song).performClick();
        deliver();
        assertEquals("A first", text(music, R.id.tv_name_play));
    }

    @Test
    public void repeatModesDecideWhatFollowsASongsEnd() {
        View music = openPlayer();
        ImageView repeat = music.findViewById(R.id.im_repeat);
        // Jumps straight to the last song through the "action_pos" command.
        myApp.setPos(2);
        sent("action_pos");
        // With repeat off, a completion at the last song keeps "c last" rather than wrapping.
        shadowOf(player()).invokeCompletionListener();
        assertEquals("c last", text(music, R.id.tv_name_play));

        // Repeat cycles through three modes: on, one, off. With repeat on, a completion at the end
        // wraps to the first song.
        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_on, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        shadowOf(player()).invokeCompletionListener();
        PanelTest.idle(0);
        assertEquals("A first", text(music, R.id.tv_name_play));

        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        // Kept so the test can check that repeat-one discards this player: a new one plays the
        // same song and this one is left in the END state.
        MediaPlayer ended = player();
        shadowOf(ended).invokeCompletionListener();
        PanelTest.idle(0);
        assertEquals("A first", text(music, R.id.tv_name_play));
        assertTrue(player() != ended && player().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_off, shadowOf(repeat.getDrawable()).getCreatedFromResId());
    }

    /**
     * Hands an action straight to the running service, without going through startService.
     */
    private void sent(String action) {
        controller.withIntent(new Intent(action)).startCommand(0, 0);
        PanelTest.idle(0);
    }

    @Test
    public void equalizerSwitchBandsAndPresetsKeepTheirLevels() {
        View music = openPlayer();
        music.findViewById(R.id.im_equa).performClick();
        PanelTest.idle(0);
        music.findViewById(R.id.im_enable_equalizer).performClick();
        assertTrue(myApp.enableEqualizer);
        assertTrue(MusicController.mEqualizer.getEnabled());

        VerticalSeekBar band = music.findViewById(R.id.sb_2);
        // A touch a quarter of the way down the vertical bar; the test expects band 1 to land at
        // max/4.
        float quarter = band.getHeight() / 4f;
        PanelTest.touch(band, MotionEvent.ACTION_DOWN, 5, quarter);
        PanelTest.touch(band, MotionEvent.ACTION_UP, 5, quarter);
        int level = band.getMax() / 4;
        assertEquals(level, MusicController.mEqualizer.getBandLevel((short) 1));
        // Band levels are millibels, shown as whole decibels by integer division; a level of 750
        // would read "7 dB".
        assertEquals(level / 100 + " dB", text(music, R.id.tv_change_2));
        // Changing song must not reset the band's level.
        music.findViewById(R.id.im_next_song).performClick();
        deliver();
        assertEquals(level, MusicController.mEqualizer.getBandLevel((short) 1));

        music.findViewById(R.id.tv_more_equalizer).performClick();
        ListView presets = ShadowDialog.getLatestDialog().findViewById(R.id.lv_equalizer);
        assertEquals(MusicController.mEqualizer.getNumberOfPresets(), presets.getAdapter().getCount());
        // Choosing preset 1 moves the slider to the band's new level measured from the bottom of
        // its range, so progress equals level minus range[0].
        presets.performItemClick(null, 1, 1);
        short[] range = MusicController.mEqualizer.getBandLevelRange();
        assertEquals(MusicController.mEqualizer.getBandLevel((short) 1) - range[0], band.getProgress());
    }

    @Test
    public void equalizerAsksForMusicWhenNoSongIsLoaded() {
        // 0.mp3 is "b middle", sorted row 1; it fails on loading, so the tap below leaves no song
        // loaded.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(new File("/sdcard/Music/0.mp3"))),
                new IOException("unreadable"));
        View music = openPlayer();
        ((ListView) music.findViewById(R.id.lv_song)).performItemClick(null, 1, 1);
        deliver();
        // The presets dialog then shows a toast and no dialog.
        music.findViewById(R.id.tv_more_equalizer).performClick();
        assertEquals("Please play music", ShadowToast.getTextOfLatestToast());
    }
}
