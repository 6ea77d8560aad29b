/*
 * Shows a group chat screen with a transparent status bar in dark mode. Keyboard hiding is turned
 * off for this screen, and the TmhGroupChatWidget in the layout is started and returned as the
 * screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cm.tm.yh.group.chat.TmhGroupChatWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

public class TmyhGroupChatActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_group_chat);
        super.onCreateContent(savedInstanceState);

        // Makes the status bar transparent first, then applies dark mode, both after the
        // superclass content step.
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(getActivity());

    }

    /**
     * Returns false every time instead of deferring to the superclass, so the base hideKeyboard
     * logic never runs for this screen.
     */
    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmhGroupChatWidget baseWidget=(TmhGroupChatWidget)findViewById(R.id.widget);
        baseWidget.start(this);
        return baseWidget;
    }
}
