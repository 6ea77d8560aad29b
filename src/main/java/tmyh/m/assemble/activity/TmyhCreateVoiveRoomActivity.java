/*
 * Hosts voice-room creation by inflating its layout and starting the CreateVoiceRoomWidget found
 * in it; no title or back arrow is set up here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.voiceroom.create.CreateVoiceRoomWidget;

import tmyh.m.assemble.R;

/**
 * Opening a voice room (the parameter is the prepared VoiceRoomPrepare; openCreateVoiceRoom).
 */
public class TmyhCreateVoiveRoomActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_create_voice_room);
        // The layout is in place before the base class's onCreateContent runs.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CreateVoiceRoomWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
