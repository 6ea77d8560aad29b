/*
 * Teenager-mode password screen: a TmmTeenagersPasswordBaseWidget started against this activity
 * supplies the content, and the back arrow finishes the activity. The widget is read from
 * R.id.widget_teenagers_status in this screen's layout.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.teen.teenagers.pwd.TmmTeenagersPasswordBaseActivity;
import com.teen.teenagers.pwd.TmmTeenagersPasswordBaseWidget;

import tmyh.m.assemble.R;

/**
 * 青少年模式 密码
 */
public class TmyhTeenagersPasswordActivity extends TmmTeenagersPasswordBaseActivity {

    /**
     * Null until onCreateWidget assigns it.
     */
    public TmmTeenagersPasswordBaseWidget widget;

    @Override
    public CoreWidget onCreateWidget() {
        // The id is looked up in the layout set by onCreateContent, so that layout must come
        // first.
        widget = findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_teenagers_password);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void addViewAction() {
        // Replaces the base addViewAction entirely, since super is not called.
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finish runs only when the clicked view is view_top_left; clicks from any other view
            // are ignored.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
