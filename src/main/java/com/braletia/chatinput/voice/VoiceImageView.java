package com.braletia.chatinput.voice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.braletia.chatinputau.voice.VoiceButton;

/**
 * Hold to record a voice message (the program's VoiceButton): a(activity, folder) sets it up,
 * a() releases it.
 */
public class VoiceImageView extends VoiceButton {

    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Activity activity, String path) {
        init(activity, path);
    }

    public void a() {
        release();
    }
}
