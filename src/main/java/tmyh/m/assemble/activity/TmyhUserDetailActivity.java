/*
 * Hosts the user-detail screen around a TmUserDetailWidget held in a field. It disables statistics
 * and makes the status bar transparent after setup, and it forwards customBus events straight to
 * the widget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import cm.user.detail.userdetail.TmUserDetailWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

public class TmyhUserDetailActivity extends BaseActivity{

    /**
     * Null until onCreateWidget runs.
     */
    public TmUserDetailWidget widget;

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_user_detail);
        super.onCreateContent(savedInstanceState);
        // Both settings are applied after the base onCreateContent returns.
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    public void customBus(Object action) {
        // Does not check for null, so an event that arrives before onCreateWidget has run throws.
        widget.customBus(action);
    }
}
