/*
 * Robolectric shadow that answers the equalizer's default queries for the level range, preset
 * count and preset names. When a preset is selected, it writes a matching level into each of five
 * bands through the parent's parameter store. Levels are in millibels, the unit the Equalizer API
 * uses.
 */
package com.elveto.inoty.free;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * The host device's equalizer engine: bands from -15 to 15 dB and two presets, "Flat" (0 dB) and
 * "Boost" (6 dB on every band), which set the band levels when chosen.
 */
@Implements(Equalizer.class)
public class ShadowHostEqualizer extends ShadowEqualizer {
    /**
     * The index is the preset number: 0 is Flat, 1 is Boost.
     */
    private static final String[] PRESETS = {"Flat", "Boost"};

    /**
     * Builds a parameter key as the Equalizer encodes it: one int, or two ints concatenated for
     * indexed parameters such as a band or a preset.
     */
    private static ByteBuffer key(int... params) {
        ByteBuffer key = ByteBuffer.wrap(AudioEffect.intToByteArray(params[0]));
        return params.length == 1 ? key : ByteBuffer.wrap(AudioEffect.concatArrays(key.array(), AudioEffect.intToByteArray(params[1])));
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.equals(key(Equalizer.PARAM_LEVEL_RANGE))) {
            // Min then max as two shorts: -1500 and 1500 millibels, that is ±15 dB.
            return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
                    AudioEffect.shortToByteArray((short) 1500))));
        }
        if (parameter.equals(key(Equalizer.PARAM_GET_NUM_OF_PRESETS))) {
            return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) PRESETS.length)));
        }
        for (int i = 0; i < PRESETS.length; i++) {
            // Names are returned as bytes in the platform default charset.
            if (parameter.equals(key(Equalizer.PARAM_GET_PRESET_NAME, i))) return Optional.of(ByteBuffer.wrap(PRESETS[i].getBytes()));
        }
        return super.getDefaultParameter(parameter);
    }

    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        // The preset is stored first so that reading the current preset returns it; the band
        // levels are written after.
        int status = super.native_setParameter(psize, param, vsize, value);
        if (ByteBuffer.wrap(param).equals(key(Equalizer.PARAM_CURRENT_PRESET))) {
            // The value holds the preset index: 0 gives 0, and 1 gives 600 millibels, that is 6
            // dB.
            byte[] level = AudioEffect.shortToByteArray((short) (600 * AudioEffect.byteArrayToShort(value)));
            for (int band = 0; band < 5; band++) {
                // psize 8 covers the two 4-byte ints of the band key; vsize 2 is the short level.
                super.native_setParameter(8, key(Equalizer.PARAM_BAND_LEVEL, band).array(), 2, level);
            }
        }
        return status;
    }
}
