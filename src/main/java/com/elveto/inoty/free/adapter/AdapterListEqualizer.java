package com.elveto.inoty.free.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The preset names of the equalizer dialog, one TextView row of the given layout each.
 */
public class AdapterListEqualizer extends ArrayAdapter<String> {

    public AdapterListEqualizer(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
    }
}
