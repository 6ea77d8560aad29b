/*
 * Same setup as the audit-mode user chat: the layout it shares with that screen is set, and its
 * ChatAuWidget is started with this activity and returned as the core widget.
 */
package tmyh.m.assemble.activity.au;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import chat2.ChatAuWidget;
import tmyh.m.assemble.R;

/**
 * A system account's chat in audit mode (AppRouter.openChat with the account's id).
 */
public class TmyhSystemChatAuActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_au_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        ChatAuWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
