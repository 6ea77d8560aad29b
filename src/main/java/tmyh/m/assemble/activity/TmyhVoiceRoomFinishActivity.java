/*
 * Hosts VoiceRoomFinishWidget by inflating its layout and starting the widget found there; the
 * title bar is left untouched.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.voiceroom.finish.VoiceRoomFinishWidget;

import tmyh.m.assemble.R;

/**
 * A voice room that was closed (the parameter is its id; openVoiceRoomFinish).
 */
public class TmyhVoiceRoomFinishActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_voice_room_finish);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout must supply a VoiceRoomFinishWidget with id widget, or start() fails.
        VoiceRoomFinishWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
