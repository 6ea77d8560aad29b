/*
 * Hosts the screen for writing and publishing a dynamic post: the layout is inflated, the widget
 * in it is found and started with this activity, and the top bar gets a back icon, a title and a
 * right-side release text, with publishing handed to the widget, so the listener depends on
 * onCreateWidget having assigned it first.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.add_dynamic.AddDynamicBaseActivity;
import com.module.add_dynamic.AddDynamicWidget;
import com.torvedor.meetassemble.R;

public class AddDynamicActivity extends AddDynamicBaseActivity {
    private AddDynamicWidget widget;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right || v.getId() == R.id.tv_release) {
                widget.publishDynamic();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_add_dynamic);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_add_dynamic);
        widget.start(this);
        return widget;
    }


    @Override
    protected void addViewAction() {
        // The base top-bar setup runs before the title, icon and right text below are applied.
        super.addViewAction();
        setTitle(R.string.released_dynamic);
        setLeftPic(R.mipmap.icon_back_black,clickListener);
        setRightText(R.string.release,clickListener);
        setRightTextColor(getResources().getColor(R.color.adddynamic_title_right), 14);
    }
}
