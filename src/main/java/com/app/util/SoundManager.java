package com.app.util;

import android.content.Context;
import android.media.AudioManager;

import com.app.model.BaseRuntimeData;

/** The device's audio mode. */
public class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    /** True while the audio is in a call (phone or voice chat). */
    public boolean isCallLevel() {
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context == null) return false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am == null ? AudioManager.MODE_NORMAL : am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
