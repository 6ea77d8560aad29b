/*
 * Hosts the alternate user-detail screen with a TmUserDetailWidgetAU and its own layout. As in the
 * other detail screen, statistics are off and the status bar is transparent.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import cm.user.detail.au.userdetail.TmUserDetailWidgetAU;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

public class TmyhUserDetailActivityAu extends BaseActivity{

    public TmUserDetailWidgetAU widget;

    @Override
    public CoreWidget onCreateWidget() {
        // Looked up from the layout set in onCreateContent and started against this activity.
        widget = findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_user_detail_au);
        super.onCreateContent(savedInstanceState);
        // Applied only after the base onCreateContent finishes.
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

}
