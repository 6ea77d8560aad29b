/*
 * Hosts the friend-selection list: it inflates its layout, starts a TmyhSelectFriendListWidget
 * against this activity as the screen content, and sets a fixed title and a back arrow that
 * finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.aboutme.TmyhAboutMeBaseActivity;
import tmyh.m.assemble.R;
import tmyh.m.selectfriends.TmyhSelectFriendListWidget;

public class TmyhSelectFriendListActivity extends TmyhAboutMeBaseActivity {

    @Override
    public CoreWidget onCreateWidget() {
        // start(this) binds the widget to this activity before the base class receives it; if the
        // layout lacks R.id.widget, this line throws.
        TmyhSelectFriendListWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the base call so that later findViewById lookups succeed.
        setContentView(R.layout.activity_tmyh_select_friend_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a hard-coded literal, not a string resource.
        setTitle("蜜友");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
