/*
 * Hosts a voice room by inflating its layout and starting the VoiceRoomWidget found there; no
 * title or back arrow is set up here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.voiceroom.VoiceRoomWidget;

import tmyh.m.assemble.R;

/**
 * The family voice room (the parameter is the Family; enterVoiceRoom*).
 */
public class TmyhVoiceRoomActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_voice_room);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs a VoiceRoomWidget with id widget in the layout.
        VoiceRoomWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
