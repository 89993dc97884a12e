/*
 * Holds playback state in the Application object, where activities and the service can share it.
 * arrPlay is the song list and arrIndex is the play order over it, either in sequence or shuffled.
 * pos is the current place in arrIndex, and posStart is the song index that setting a new list or
 * toggling shuffle keeps current.
 */
package com.elveto.inoty.free;

import android.app.Application;

import com.elveto.inoty.free.item.ItemSong;
import com.elveto.inoty.free.until.MusicController;

import java.util.ArrayList;
import java.util.Collections;

public class MyApp extends Application {
    public ArrayList<ItemSong> arrPlay;
    public ArrayList<Integer> arrIndex;
    public int pos, posStart, rep;
    public boolean isPlay,random,enableEqualizer;
    @Override
    public void onCreate() {
        super.onCreate();
        arrPlay=new ArrayList<>();
        arrIndex=new ArrayList<>();
    }

    /**
     * Rebuilds the play order as 0..n-1 and shuffles it when random is on, then sets pos to where
     * posStart lands. For example, a shuffle to [2, 0, 1] with posStart 0 gives pos 1.
     */
    public void resetArr(ArrayList<ItemSong> arr) {
        arrPlay.clear();
        arrPlay.addAll(arr);
        arrIndex.clear();
        for (int i = 0; i < arr.size(); i++) {
            arrIndex.add(i);
        }

        if (random) {
            Collections.shuffle(arrIndex);
            for (int i = 0; i < arrIndex.size(); i++) {
                if (arrIndex.get(i) == posStart) {
                    pos = i;
                    break;
                }
            }
        } else pos = posStart;
    }

    public void setRandom() {
        random = !random;
        // The current song's arrPlay index is captured before the order is rebuilt, so the same
        // song stays current after the switch. This needs pos to be valid in arrIndex.
        posStart = arrIndex.get(pos);

        arrIndex.clear();
        for (int i = 0; i < arrPlay.size(); i++) {
            arrIndex.add(i);
        }

        if (random) {
            Collections.shuffle(arrIndex);
            for (int i = 0; i < arrIndex.size(); i++) {
                if (arrIndex.get(i) == posStart) {
                    pos = i;
                    break;
                }
            }
        } else pos = posStart;
    }

    /**
     * Converts an arrPlay index into its place in the play order. If the value is not in arrIndex,
     * pos is left unchanged.
     */
    public void setPos(int value){
        for(int i=0;i<arrIndex.size();i++){
            if(value==arrIndex.get(i)) {
                pos = i;
                break;
            }
        }
    }

    /**
     * Cycles the repeat mode off → on → one → off.
     */
    public void setRep(){
        if(rep==MusicController.REP_OFF) rep =MusicController.REP_ON;
        else if(rep ==MusicController.REP_ON) rep =MusicController.REP_ONE;
        else rep =MusicController.REP_OFF;
    }
}
