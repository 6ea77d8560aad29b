package com.module.voiceroom.dialog.rank;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.voiceroom.R;

/**
 * A voice room's givers, the most first (the parameter is the room; openVoiceRoomRank).
 */
public class VoiceRoomRankActivityDialog extends BaseActivity {

    /** Which people the sheet lists. */
    protected String getType() {
        return "rank";
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_room_dialog_users);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        VoiceRoomUsersWidget widget = findViewById(R.id.widget);
        widget.type = getType();
        widget.start(this);
        return widget;
    }
}
