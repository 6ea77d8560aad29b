/*
 * Hosts the occupation picker. onCreateContent inflates the layout, and onCreateWidget starts and
 * returns the TmyhOccupationWidget under R.id.widget. addViewAction titles the bar and attaches a
 * back arrow that simply finishes.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.occupation.TmyhOccupationWidget;

/**
 * 功能描述：选择职业的填充类
 */

public class TmyhOccupationActivity extends BaseActivity {

    public TmyhOccupationWidget occupationWidget;

    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle(R.string.title_select_occupation);
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_occupation);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        occupationWidget = findViewById(R.id.widget);
        occupationWidget.start(this);
        return occupationWidget;
    }

    /**
     * This is a field initializer, so it is already set when addViewAction reads it, even though
     * it is declared below that method.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();

        }
    };
}
