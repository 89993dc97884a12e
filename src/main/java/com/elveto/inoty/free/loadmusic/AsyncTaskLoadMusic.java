/*
 * Loads the device's music entries from the external media store on a background thread, turning
 * each row of a query filtered to IS_MUSIC=1 into an ItemSong. The list is then sorted by
 * upper-cased song name on the main thread and handed to a LoadComplete callback. Because sorting
 * happens in onPostExecute before the callback, the receiver always gets the sorted list.
 */
package com.elveto.inoty.free.loadmusic;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elveto.inoty.free.item.ItemSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Start with execute(); as with any AsyncTask, one instance runs only once.
 */
public class AsyncTaskLoadMusic extends AsyncTask<Void,Void,ArrayList<ItemSong>>{
    private LoadComplete loadComplete;
    private Context context;

    public AsyncTaskLoadMusic(Context context, LoadComplete loadComplete) {
        this.context = context;
        this.loadComplete = loadComplete;
    }

    @Override
    protected ArrayList<ItemSong> doInBackground(Void... params) {
        return getAllSong(context);
    }

    @Override
    protected void onPostExecute(ArrayList<ItemSong> itemSongs) {
        super.onPostExecute(itemSongs);
        // Sorting runs here on the UI thread, after the background query has finished.
        arrangementArr(itemSongs);
        loadComplete.readCallBack(itemSongs);
    }

    /*
    Arrange the songs by the name of the song
     */
    private void arrangementArr(ArrayList<ItemSong> arrSong) {
        Collections.sort(arrSong, new Comparator<ItemSong>() {
            public int compare(ItemSong o1, ItemSong o2) {
                // Upper-casing both names makes case not matter: "apple" vs "Banana" compares
                // "APPLE" with "BANANA", so apple comes first, whereas a plain compareTo would put
                // "Banana" first because capitals sort before lowercase letters.
                return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
            }
        });
    }

    private ArrayList<ItemSong> getAllSong(Context context) {
        ArrayList<ItemSong> arrSong = new ArrayList<>();
        String[] COL={MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION};

        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
        // No selection arguments and no sort order are passed, because sorting is done later in
        // arrangementArr; if the resolver returns a null cursor, the method returns an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,COL,where,null,null);
        if (cursor != null){
            while (cursor.moveToNext()) {
                long idSong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String track = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                // DURATION is in milliseconds; integer division keeps whole seconds, so 215999
                // becomes 215.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))/1000;
                ItemSong itemSong = new ItemSong(idSong,data,track,artist,album,duration,albumId,artistId);
                arrSong.add(itemSong);
            }
            cursor.close();
        }
        return arrSong;
    }
    /**
     * Implemented by the caller and invoked once, on the main thread, with the sorted list.
     */
    public interface LoadComplete{
        void readCallBack(ArrayList<ItemSong> arrSong);
    }
}
