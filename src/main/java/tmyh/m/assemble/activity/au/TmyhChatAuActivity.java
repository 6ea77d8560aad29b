/*
 * Hosts a ChatAuWidget: the layout is set, then the widget declared in it is started with this
 * activity and handed back as the screen's core widget.
 */
package tmyh.m.assemble.activity.au;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import chat2.ChatAuWidget;
import tmyh.m.assemble.R;

/**
 * One-to-one chat in audit mode (AppRouter.openChat with the user's UserForm).
 */
public class TmyhChatAuActivity extends BaseActivity {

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
