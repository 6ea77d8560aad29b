package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * Tells what the super exposure just granted does (the user is shown first to others for a
 * while); closing it lets the home look the exposure up.
 */
public class SuperExposureTipDialog extends BaseDialog {

    public SuperExposureTipDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_super_exposure_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
