/*
 * Hosts the system-message list: it sets its layout, then starts a TmyhSystemChatWidget against
 * this activity as the screen content. Keyboard hiding always returns false.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import t.m.y.h.m.chat.TmyhSystemChatWidget;

import tmyh.m.assemble.R;

/**
 * 系统消息列表
 */
public class TmyhSystemChatActivity extends BaseActivity {

    @Override
    public CoreWidget onCreateWidget() {
        // Looked up from the layout set in onCreateContent and started before it is returned.
        TmyhSystemChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout comes first so the widget id lookup can find the view.
        setContentView(R.layout.activity_system_chat_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public boolean hideKeyboard(View currentFocusView, MotionEvent paramMotionEvent) {
        // Returns false unconditionally and ignores both arguments.
        return false;
    }

}
