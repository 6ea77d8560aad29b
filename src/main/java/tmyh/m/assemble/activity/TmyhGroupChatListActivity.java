/*
 * Shows the list of group chats. Ads are turned off before creation, the title and a back icon
 * that closes the screen are set after creation, and the TmhGroupChatListWidget in the layout is
 * started and returned as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import cm.tm.yh.group.list.TmhGroupChatListWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

import listener.NormalClickListener;

public class TmyhGroupChatListActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Called in the before-create step, after the superclass has run, so ads are already
        // turned off when the later create steps run.
        setShowAd(false);

    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.hi_everybody);
        // The back icon simply finishes the activity; this screen has no extra state to undo.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_group_chat_list);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    public CoreWidget onCreateWidget() {
        // The cast needs R.id.widget in activity_tmyh_group_chat_list to be a
        // TmhGroupChatListWidget.
        TmhGroupChatListWidget baseWidget=(TmhGroupChatListWidget)findViewById(R.id.widget);
        baseWidget.start(this);
        return baseWidget;
    }
}
