/*
 * Hosts a group chat by inflating its layout and starting the TmhGroupChatWidget found there; no
 * title bar is set up here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cm.tm.yh.group.chat.TmhGroupChatWidget;

import tmyh.m.assemble.R;

/**
 * A family's chat room (the parameter is the family).
 */
public class TmyhFamilyChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_group_chat);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs a TmhGroupChatWidget with id widget in the layout.
        TmhGroupChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
