/*
 * Shows a location picker whose widget, found in the layout, is started with this activity, while
 * the top bar gets a confirm text on the right and a back icon on the left, and confirming hands
 * off to the widget's confirmLocation, so the listener relies on onCreateWidget having assigned
 * the widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.location.LocationBaseActivity;
import com.module.location.LocationWidget;
import com.torvedor.meetassemble.R;

public class LocationActivity extends LocationBaseActivity {
    private LocationWidget widget;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                widget.confirmLocation();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_location);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_location);
        widget.start(this);
        return widget;
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.location);
        setRightText(R.string.confirm,clickListener);
        // Colors the right-side confirm text.
        setRightTextColor(getResources().getColor(R.color.color_FF3355), 14);
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
