/*
 * Hosts a chat's menu. onCreateContent inflates the layout, onCreateWidget finds and starts the
 * TmyhChatMenuWidget, and onAfterCreate sets the title and a back arrow that finishes the
 * activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;
import t.m.y.h.m.chat.TmyhChatMenuWidget;
import tmyh.m.assemble.R;

/**
 * A chat's menu (AppRouter.openChatMenu with the chat's user).
 */
public class TmyhChatMenuActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_chat_menu);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Needs a TmyhChatMenuWidget with id widget in the layout.
        TmyhChatMenuWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.chat_menu);
        // The arrow only calls finish(), setting no result of its own.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
