/*
 * Hosts the user-transition screen: it sets its layout, starts a TmyhUserTransitionWidget against
 * this activity, and sets className to a fixed value before the base onAfterCreate runs.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.user.transition.TmyhUserTransitionWidget;

import tmyh.m.assemble.R;

public class TmyhUserTransitionActivity extends BaseActivity{

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usertransiton_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhUserTransitionWidget widget = findViewById(R.id.widget);
        // start(this) binds the widget to this activity before the base class receives it.
        widget.start(this);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the base call, so anything that super.onAfterCreate reads from className
        // already sees this value.
        className = "UserTransitionActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
