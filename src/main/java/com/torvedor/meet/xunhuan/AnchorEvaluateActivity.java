/*
 * Shows the anchor evaluation screen by inflating its layout, starting the evaluation widget found
 * in it with this activity and handing that widget back to the base class, with no top-bar setup
 * of its own.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.evaluate.anchor.AnchorEvaluateBaseActivity;
import com.module.evaluate.anchor.AnchorEvaluateWidget;
import com.torvedor.meetassemble.R;

public class AnchorEvaluateActivity extends AnchorEvaluateBaseActivity {
    private AnchorEvaluateWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_anchor_evaluate);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_anchor_evaluate);
        widget.start(this);
        return widget;
    }
}
