/*
 * Dialog that lists the preset names of the shared MusicController.mEqualizer. Tapping one applies
 * that preset, asks the caller to refresh through EqualizerResult.updateUI and then closes the
 * dialog. MusicController.mEqualizer has to exist before the dialog is shown, because initView
 * reads it during onCreate.
 */
package com.elveto.inoty.free.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveto.inoty.free.R;
import com.elveto.inoty.free.adapter.AdapterListEqualizer;
import com.elveto.inoty.free.until.MusicController;

import java.util.ArrayList;

public class DialogCustomEqualizer extends Dialog {

    public interface EqualizerResult{
        void updateUI();
    }
    private EqualizerResult equalizerResult;

    public DialogCustomEqualizer(Context context, EqualizerResult equalizerResult) {
        super(context);
        this.equalizerResult = equalizerResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equalizer);
        initView();
    }

    private void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_equalizer);
        ArrayList<String> arr = new ArrayList<>();
        // Presets are added in index order from 0 to getNumberOfPresets()-1, so each list position
        // equals its preset index.
        for(short i=0;i<MusicController.mEqualizer.getNumberOfPresets();i++){
            arr.add(MusicController.mEqualizer.getPresetName(i));
        }
        AdapterListEqualizer adap = new AdapterListEqualizer(getContext(),R.layout.item_equalizer,arr);
        lv.setAdapter(adap);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the preset index because the list was filled in
                // preset order.
                MusicController.mEqualizer.usePreset((short)position);
                equalizerResult.updateUI();
                // The dialog closes only after the caller has been told to refresh.
                cancel();
            }
        });
    }
}
