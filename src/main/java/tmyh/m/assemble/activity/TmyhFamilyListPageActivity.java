package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.list.TmyhFamilyListPageWidget;

import tmyh.m.assemble.R;

/**
 * The family square as a page of its own: the user's family, group chats, banners and the family lists.
 */
public class TmyhFamilyListPageActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_family_list_page);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhFamilyListPageWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
