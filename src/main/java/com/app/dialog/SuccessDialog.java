/*
 * A full-width dialog that reuses the message layout, with a title set at construction. The
 * message and button label are set afterwards, and the one button closes the dialog before calling
 * the listener.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;

import listener.ConfirmListener;

/**
 * Tells that something succeeded: a title, a message and one button (layout
 * dialog_message_framework) that closes it and tells the ConfirmListener.
 */
public class SuccessDialog extends BaseDialog {

    private final TextView contentView;
    private final TextView buttonView;
    /**
     * Read at click time, so it can be set any time before the button is pressed; when it is null
     * the button just closes the dialog.
     */
    private ConfirmListener confirmListener;

    public SuccessDialog(Context context, String title) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // The message stays as the layout gives it until setMessage is called.
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_confirm);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    // Passes the outer dialog, not the clicked view.
                    confirmListener.confirm(SuccessDialog.this);
                }
            }
        });
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }

    public void setButtonText(int resId) {
        // Takes a string resource id, unlike MessageDialog.setConfirmText, which takes text.
        buttonView.setText(resId);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
