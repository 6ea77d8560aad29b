/*
 * Hosts the post editor. onCreateContent inflates the layout and sets the title, onCreateWidget
 * keeps the TyCreateDynamicWidget in a field, and addViewAction wires the back arrow and the
 * publish button to that widget. The field is protected, so TmyhCreateDynamicActivityAuth, which
 * adds nothing of its own, runs the same way.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.norvinix.hycreatedynamic.TyCreateDynamicWidget;

import tmyh.m.assemble.R;

/**
 * Writing a post (openCreateDynamic / openNewDynamic; a topic's DynamicParam starts it in that
 * topic). The title bar's "publish" sends it; back asks before dropping what was written.
 */
public class TmyhCreateDynamicActivity extends BaseActivity {

    protected TyCreateDynamicWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_create_dynamic);
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.create_dynamic));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Closing is left to widget.onBackRequested() rather than a direct finish() here.
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget.onBackRequested();
            }
        });
        // Publishing is done by the widget's sendDynamic(); both handlers need the field that
        // onCreateWidget sets.
        setRightText(R.string.publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget.sendDynamic();
            }
        });
    }
}
