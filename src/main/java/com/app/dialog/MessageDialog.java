/*
 * A full-width dialog showing a title and a message. One click handler serves both buttons: it
 * closes the dialog first and then, only for confirm, calls the listener with this dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;

import listener.ConfirmListener;

/**
 * A message with a confirm button (layout dialog_message_framework); a cancel button shows once
 * it gets a text. Both close the dialog; confirming also tells the ConfirmListener. An empty
 * title hides the title row.
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private ConfirmListener confirmListener;

    public MessageDialog(Context context, String content) {
        // Passes "" as the title, so the dialog opens with only the message.
        this(context, "", content);
    }

    public MessageDialog(Context context, String title, String content) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        titleView.setText(title);
        // TextUtils.isEmpty treats null like "", so a null title hides the row too.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs; the cancel button only closes.
        dismiss();
        if (v == confirmView && confirmListener != null) {
            // The listener receives this dialog as its argument, so one listener can tell which
            // dialog was confirmed.
            confirmListener.confirm(this);
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmText(String text) {
        // Only changes the label; the confirm view is always wired to the click handler.
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        // Shows the button whatever the text, so even an empty string makes an empty cancel button
        // appear.
        cancelView.setVisibility(View.VISIBLE);
    }
}
