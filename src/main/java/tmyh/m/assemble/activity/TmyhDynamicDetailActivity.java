package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.norvinix.hydynamicdetail.TyDynamicDetailWidget;

import tmyh.m.assemble.R;

/**
 * A post's detail with its comments and likes (openDynamicDetail; the UserForm names the post).
 */
public class TmyhDynamicDetailActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_dynamic_detail);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TyDynamicDetailWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
