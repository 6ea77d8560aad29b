/*
 * Puts a square hold-to-talk VoiceButton in the centre of this panel and passes setup, listener
 * and teardown calls straight to it. The button is built in the constructor, so init and
 * setVoiceListener can be called as soon as the view exists, and release hands cleanup to the
 * button.
 */
package com.braletia.chatinputau.voice2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.braletia.chatinputau.R;
import com.braletia.chatinputau.voice.VoiceButton;

import listener.VoiceListener;

/**
 * The voice panel under the chat input: a large hold-to-talk button (VoiceButton).
 */
public class VoiceTmyhView extends LinearLayout {

    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * button.
     */
    private final VoiceButton button;

    public VoiceTmyhView(Context context) {
        this(context, null);
    }

    public VoiceTmyhView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        button = new VoiceButton(context);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.chat_quick_reply_hold);
        button.setBackgroundResource(R.drawable.shape_voice_button_bg);
        // Converts 120 dp to pixels for both sides of the square; at density 2.0 this is (int)(120
        // * 2.0) = 240 px.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size));
    }

    /**
     * Passes the activity and path to the button unchanged; this panel does not use them itself.
     */
    public void init(Activity activity, String path) {
        button.init(activity, path);
    }

    public void setVoiceListener(VoiceListener listener) {
        button.setVoiceListener(listener);
    }

    public void release() {
        button.release();
    }
}
