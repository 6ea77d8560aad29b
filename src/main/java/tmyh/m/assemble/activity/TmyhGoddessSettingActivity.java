/*
 * Shows the goddess settings screen with a back icon that closes it. The widget in the layout is
 * typed only as BaseWidget, so whichever BaseWidget subclass the layout declares is the one that
 * gets started.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

import listener.NormalClickListener;

public class TmyhGoddessSettingActivity extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so it is visible during that call.
        className="GoddessSettingActivity";
        super.onAfterCreate(savedInstanceState);
        // The title is a fixed literal here rather than a string resource.
        this.setTitle("女神设置");
        setLeftPic(R.mipmap.icon_back_black,new NormalClickListener(){

            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_goddess_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Any BaseWidget subclass under R.id.widget works for this cast; other view types make it
        // throw.
        BaseWidget widget=(BaseWidget)findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
