/*
 * Shows the user's backpack with a top bar holding a back icon, a to-store text on the right and a
 * title. One shared listener finishes the activity on the back icon and asks the widget to go to
 * the store on the right view. That second branch needs the widget that onCreateWidget assigns.
 */
package com.torvedor.meet.xunhuan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.widget.CoreWidget;
import com.base.mybackpack.MyBackpackBaseActivity;
import com.module.mybackpack.MyBackpackWidget;
import com.torvedor.meetassemble.R;

public class MyBackpackActivity extends MyBackpackBaseActivity {

    private MyBackpackWidget widget;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                widget.goToStore();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_backpack);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_my_backpack);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back,clickListener);
        setRightText(R.string.to_store,clickListener);
        setRightTextColor(getResources().getColor(R.color.title_color), 14);
        // The right text view is looked up directly to give it the default typeface in normal
        // style, dropping any bold style it had.
        TextView btn = findViewById(R.id.btn_top_right);
        btn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setTitle(R.string.my_backpack);
    }


}
