/*
 * Hosts the tag list around a TmyhTagWidget kept in a field. The title comes from the widget after
 * creation, and the back arrow asks the widget to handle the back action instead of closing the
 * activity directly.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.tag.TmyhTagWidget;

/**
 * 标签列表
 */
public class TmyhTagActivity extends BaseActivity {

    /**
     * Set by onCreateWidget; the title code and back listener both null-check it.
     */
    public TmyhTagWidget widget;

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_tag);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // If the widget was never created, the title stays unset.
        if (widget != null)
            setTitle(widget.getTagTitle());
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // backClickListener is a field initializer, so it already exists when this runs.
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    public android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (widget != null) {
                // The widget decides what back does; when the widget is null, the click is
                // ignored.
                widget.onBackClick();
            }
        }
    };

}
