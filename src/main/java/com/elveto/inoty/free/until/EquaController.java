/*
 * Binds the five-band equalizer screen to the shared MusicController.mEqualizer. Seek bars map
 * each band's level range to progress, and a user drag sets the band level and is saved through
 * ShareUnitl when the touch ends. A switch toggles myApp.enableEqualizer. With no player loaded,
 * the bars still work from saved values over a fixed 3000 range, and band levels are applied only
 * once an equalizer exists. The custom dialog reports back through updateUI, which saves the
 * equalizer and redraws the bars.
 */
package com.elveto.inoty.free.until;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveto.inoty.free.ActivityMusic;
import com.elveto.inoty.free.MyApp;
import com.elveto.inoty.free.R;
import com.elveto.inoty.free.custom.DialogCustomEqualizer;
import com.elveto.inoty.free.custom.VerticalSeekBar;

public class EquaController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogCustomEqualizer.EqualizerResult {

    private MyApp myApp;
    private int[] idTv = {R.id.tv_change_1, R.id.tv_change_2,
            R.id.tv_change_3, R.id.tv_change_4, R.id.tv_change_5};
    private int[] idSb = {R.id.sb_1, R.id.sb_2, R.id.sb_3,
            R.id.sb_4, R.id.sb_5};
    private ImageView imSwitch;
    private ActivityMusic activity;
    private TextView[] tvEqualizer;
    private VerticalSeekBar[] sbEqualizer;
    private ShareUnitl shareUnitl;
    /**
     * Set by onProgressChanged and read in onStopTrackingTouch, so only user drags are saved, not
     * progress set by code.
     */
    private boolean fromUser;

    public EquaController(ActivityMusic activity, MyApp myApp) {

        this.myApp = myApp;
        this.activity = activity;
        this.shareUnitl = new ShareUnitl(activity);

        activity.findViewById(R.id.tv_more_equalizer).setOnClickListener(this);
        this.imSwitch = (ImageView) activity.findViewById(R.id.im_enable_equalizer);
        imSwitch.setOnClickListener(this);
        // Runs after imSwitch is assigned, because it sets that view's image.
        checkEnable();

        this.tvEqualizer = new TextView[5];
        this.sbEqualizer = new VerticalSeekBar[5];
        for (int i = 0; i < idTv.length; i++) {
            tvEqualizer[i] = (TextView) activity.findViewById(idTv[i]);
            tvEqualizer[i].setText("0 dB");

            sbEqualizer[i] = (VerticalSeekBar) activity.findViewById(idSb[i]);
            if (MusicController.mEqualizer != null) {
                short low = MusicController.mEqualizer.getBandLevelRange()[0];
                short up = MusicController.mEqualizer.getBandLevelRange()[1];
                // Progress 0 maps to the lowest band level; with a range of -1500..1500 millibels
                // the bar spans 0..3000.
                sbEqualizer[i].setMax(up - low);
            } else {
                sbEqualizer[i].setMax(3000);
            }
            sbEqualizer[i].setOnSeekBarChangeListener(this);
        }
        // Must follow setMax, because each dB label is computed from its bar's half maximum.
        shareUnitl.setProgressSb(sbEqualizer, tvEqualizer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_enable_equalizer:
                myApp.enableEqualizer = !myApp.enableEqualizer;
                checkEnable();
                if (MusicController.mEqualizer != null) {
                    MusicController.mEqualizer.setEnabled(myApp.enableEqualizer);
                }
                break;
            case R.id.tv_more_equalizer:
                if (MusicController.mEqualizer != null) {
                    new DialogCustomEqualizer(activity, this).show();
                } else {
                    Toast.makeText(activity, "Please play music", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void checkEnable() {
        if (myApp.enableEqualizer) {
            imSwitch.setImageResource(R.drawable.switch_on);
        } else {
            imSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        this.fromUser = fromUser;
        if (fromUser) {
            short j = 0;
            while (j < idSb.length) {
                if (seekBar.getId() == idSb[j]) {
                    if (i < 0) {
                        i = 0;
                    } else if (i > seekBar.getMax()) {
                        i = seekBar.getMax();
                    }
                    // Shifts progress so the bar's midpoint is 0. With max 3000, progress 2000
                    // becomes 500 millibels, shown as "5 dB" by integer division.
                    i -= seekBar.getMax() / 2;
                    tvEqualizer[j].setText(i / 100 + " dB");
                    if (MusicController.mEqualizer != null) {
                        // j is the matching array index, used directly as the band number.
                        MusicController.mEqualizer.setBandLevel(j, (short) i);
                    }
                    break;
                }
                j++;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fromUser) {
            fromUser = false;
            shareUnitl.saveEqualizer(sbEqualizer);
        }
    }

    @Override
    public void updateUI() {
        // Saves the equalizer first, so setProgressSb reads the levels the dialog just set.
        shareUnitl.saveEqualizer(MusicController.mEqualizer);
        shareUnitl.setProgressSb(sbEqualizer, tvEqualizer);
    }
}
