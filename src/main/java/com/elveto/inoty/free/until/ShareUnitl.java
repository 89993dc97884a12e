/*
 * Wraps one private SharedPreferences store that holds app flags, five equalizer band values and a
 * Gson-encoded list of ItemSave entries. Band values are kept as offsets from the equalizer's
 * lowest level, the same numbers the seek bars use as progress. That lets the Equalizer and
 * SeekBar overloads write interchangeable data under the keys "0equalizer" to "4equalizer".
 */
package com.elveto.inoty.free.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveto.inoty.free.custom.VerticalSeekBar;
import com.elveto.inoty.free.item.ItemSave;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShareUnitl {

    private SharedPreferences preference;

    public ShareUnitl(Context context) {
        this.preference = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    // du lieu huong dan
    public void hasGuide() {
        preference.edit().putBoolean("guide", true).apply();
    }

    public boolean isGuide() {
        return preference.getBoolean("guide", false);
    }

    //du lieu bat
    public void putEnable(boolean isEnable) {
        preference.edit().putBoolean("enable", isEnable).apply();
    }

    public boolean isEnable() {
        // Defaults to true when never written, unlike the other two flags.
        return preference.getBoolean("enable", true);
    }

    //du lieu dem
    public void putEnableNightMode(boolean isEnale) {
        preference.edit().putBoolean("night", isEnale).apply();
    }

    public boolean isEnableNightMode() {
        return preference.getBoolean("night", false);
    }

    //du lieu loc am
    public void saveEqualizer(Equalizer mEqualizer) {
        // Stores level minus range minimum: a level of 500 with a minimum of -1500 is saved as
        // 2000.
        for (int i = 0; i < 5; i++) {
            preference.edit().putInt(i + "equalizer", mEqualizer.getBandLevel((short) i)
                    - mEqualizer.getBandLevelRange()[0]).apply();
        }
    }

    public void saveEqualizer(SeekBar[] sb) {
        for (int i = 0; i < 5; i++) {
            preference.edit().putInt(i + "equalizer", sb[i].getProgress()).apply();
        }
    }

    public void setEqualizer(Equalizer mEqualizer) {
        for (int i = 0; i < 5; i++) {
            // A missing value defaults to 1000, which with a minimum of -1500 gives a level of
            // -500.
            mEqualizer.setBandLevel((short) i, (short) (preference.getInt(i + "equalizer", 1000)
                    + mEqualizer.getBandLevelRange()[0]));
        }
    }

    public void setProgressSb(VerticalSeekBar[] sb, TextView[] tv) {
        for (int i = 0; i < 5; i++) {
            sb[i].setProgressAndThumb(preference.getInt(i + "equalizer", 1000));
            // The label uses the same midpoint offset as EquaController, so 2000 on a 3000 bar
            // shows "5 dB".
            int progress = preference.getInt(i + "equalizer", 1000) - (sb[i].getMax() / 2);
            tv[i].setText(progress / 100 + " dB");
        }
    }

    //du lieu app can hien thi
    public void putArrApp(ArrayList<ItemSave> arr) {
        Gson gson = new Gson();
        String json = gson.toJson(arr);
        this.preference.edit().putString("arr_app", json).apply();
    }

    public ArrayList<ItemSave> getArrApp() {
        ArrayList<ItemSave> arr;
        String json = this.preference.getString("arr_app", "");
        // An unset key yields an empty list rather than null.
        if (json.isEmpty()) {
            arr = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ItemSave>>() {
            }.getType();
            arr = gson.fromJson(json, type);
        }
        return arr;
    }
}
