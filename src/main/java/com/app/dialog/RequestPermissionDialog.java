/*
 * A full-width dialog with a given title and message. One click handler closes it on either button
 * and then reports the choice to the listener.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;

/**
 * Explains why the app needs a permission before asking for it (layout
 * dialog_confirm_framework): confirm leads to openPermission, cancel to close.
 */
public class RequestPermissionDialog extends BaseDialog implements View.OnClickListener {

    public interface PermissionDialogListener {
        void openPermission();

        void close();
    }

    /**
     * Kept as a field only so onClick can tell the confirm view from the cancel view.
     */
    private final TextView confirmView;
    private final PermissionDialogListener listener;

    public RequestPermissionDialog(Context context, String title, String content, PermissionDialogListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes first and on every click, so with a null listener the buttons still close the
        // dialog.
        dismiss();
        if (listener == null) {
            return;
        }
        // Confirm leads to openPermission; every other click, here the cancel view, counts as
        // close.
        if (v == confirmView) {
            listener.openPermission();
        } else {
            listener.close();
        }
    }
}
