package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The birthday greeting the home's cake icon opens on the user's birthday.
 */
public class BirthdayDialog extends BaseDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_birthday);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
