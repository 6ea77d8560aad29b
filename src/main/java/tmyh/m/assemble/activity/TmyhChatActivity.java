/*
 * Hosts the one-to-one chat by inflating its layout and starting the TmyhChatWidget found in it;
 * no title or back arrow is set up here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import t.m.y.h.m.chat.TmyhChatWidget;
import tmyh.m.assemble.R;

/**
 * One-to-one chat (AppRouter.openChat with the user's UserForm).
 */
public class TmyhChatActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget found here is what onCreateWidget hands back to the base class.
        TmyhChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
