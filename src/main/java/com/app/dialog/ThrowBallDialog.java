package com.app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The thrower's side of a throw-ball: the ball is out (the server's text) until someone catches
 * it (the router then closes this) or the user closes it.
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(Context context, ThrowBallDialogInfo info) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_throw_ball);
        ((TextView) findViewById(R.id.tv_content)).setText(info.getDescribe());
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(false);
    }
}
