/*
 * Shows the feedback screen and hides the soft keyboard when the user taps outside the input.
 * Unlike the other screens, the widget is started without arguments and then given this activity
 * through setWidgetView. addViewAction wires one listener to the back icon, the root view and the
 * title text, and that listener either hides the keyboard or finishes the activity.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.widget.CoreWidget;
import com.base.feedback.FeedBackBasesActivity;
import com.base.feedback.FeedBackWidget;
import com.torvedor.meetassemble.R;

public class FeedBackActivity extends FeedBackBasesActivity {
    private FeedBackWidget widget;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the root view, outside any field, closes the keyboard instead of leaving
            // the screen.
            if (v.getId() == R.id.rootview) {
                hideKeyboard();
            } else if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };



    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_snn_feedback);
        super.onCreateContent(savedInstanceState);
    }
    /**
     * Does nothing if the input service is unavailable or no view has focus, since the window
     * token comes from the focused view; HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly on screen.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_feed_back);
        widget.start();
        widget.setWidgetView(this);
        return widget;
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_title_back,clickListener);
        findViewById(R.id.rootview).setOnClickListener(clickListener);
        findViewById(R.id.txt_top_center).setOnClickListener(clickListener);
    }
}
