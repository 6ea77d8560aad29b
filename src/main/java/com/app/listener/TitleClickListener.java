package com.app.listener;

import android.view.View;
import android.widget.TextView;

import com.app.util.Const;
import com.app.util.MLog;

/** Click on a screen title: logs the title shown. */
public class TitleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            MLog.i(Const.ANSEN, "title: " + ((TextView) v).getText());
        }
    }
}
