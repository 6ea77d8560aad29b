/*
 * A bottom-aligned, full-width dialog with a text field that opens with the keyboard showing. Both
 * buttons share one click handler, which closes the dialog and reports the text to the listener,
 * choosing onSend or onCancel by which view was clicked.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.core.R;

/**
 * A line of text to send, at the bottom of the screen (layout dialog_input_framework). Send and
 * cancel close it and hand the text to the listener; send clears the line.
 */
public class InputDialog extends BaseDialog implements View.OnClickListener {

    public interface OnInputListener {
        void onSend(String text);

        void onCancel(String text);
    }

    private final EditText input;
    private final View sendView;
    private final OnInputListener listener;

    public InputDialog(Context context, OnInputListener listener) {
        super(context, R.style.bottom_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_input_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        input = findViewById(R.id.et_input);
        sendView = findViewById(R.id.tv_confirm);
        sendView.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before dismiss and before the field is cleared, so the listener gets exactly what
        // was typed, untrimmed and possibly empty.
        String text = input.getText().toString();
        dismiss();
        if (v == sendView) {
            // Only sending clears the field; after cancel the text stays for the next time this
            // instance is shown.
            input.setText("");
            if (listener != null) {
                listener.onSend(text);
            }
        } else if (listener != null) {
            listener.onCancel(text);
        }
    }
}
