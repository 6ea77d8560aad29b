/*
 * Shows a full-width dialog with only the content text, an optional picture and two buttons. The
 * button labels can be changed until it is shown, and the listener is read at each click.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * Asks for a step such as an authentication or a permission, with an optional picture above the
 * text (layout dialog_confirm_framework). Both buttons close it and tell the listener.
 */
public class AuthDialog extends BaseDialog implements View.OnClickListener {

    public interface AuthDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView confirmView;
    private final TextView cancelView;
    private AuthDialogListener listener;

    public AuthDialog(Context context, String content) {
        // Passes iconRes 0, so no picture is shown.
        this(context, content, 0);
    }

    /**
     * iconRes 0 shows no picture.
     */
    public AuthDialog(Context context, String content, int iconRes) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // The shared layout has a title row, and this dialog always hides it.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // With 0 the picture view keeps whatever visibility the layout gives it.
        if (iconRes != 0) {
            ImageView icon = findViewById(R.id.iv_icon);
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener hears of it; with no listener a tap only closes
        // it.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the confirm view counts as confirm; any other view, the cancel button included,
        // gives onCancel.
        if (v == confirmView) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public void setListener(AuthDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the label; the click still goes to onConfirm.
     */
    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }
}
