package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.core.R;

/**
 * A question with a confirm and a cancel button (layout dialog_confirm_framework). Each use names
 * itself with a tag, which comes back in every callback: confirm gives onConfirm(tag, content),
 * cancel onCancel(tag), and any closing afterwards onDismiss(tag, content). An empty title hides
 * the title row, a cancel text of "" the cancel button.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * What a dialog tells its user. Every member has a default, so a listener overrides only what
     * it needs; the defaults are DialogHelper's.
     */
    public interface DialogCallback {
        default void onConfirm(String tag) {
            DialogHelper.confirm(this, tag);
        }

        /**
         * data is the dialog's content or input; by default this is onConfirm(tag).
         */
        default void onConfirm(String tag, String data) {
            onConfirm(tag);
        }

        default void onCancel(String tag) {
            DialogHelper.cancel(this, tag);
        }

        /**
         * The dialog's close button; by default a cancel.
         */
        default void onClose(String tag) {
            DialogHelper.onClose(this, tag);
        }

        default void onDismiss(String tag) {
            DialogHelper.onDismiss(this, tag);
        }

        /**
         * Any closing, after the button's own callback; by default onDismiss(tag).
         */
        default void onDismiss(String tag, String data) {
            onDismiss(tag);
        }

        /**
         * A form dialog's answer: the key it was opened with and the entered text.
         */
        default void onSubmit(String key, String text) {
        }
    }

    private String tag;
    private final DialogCallback callback;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;

    public ConfirmDialog(Context context, String content, String tag, DialogCallback callback) {
        this(context, "", content, null, null, tag, callback);
    }

    public ConfirmDialog(Context context, DialogCallback callback, String content, String confirmText, String cancelText) {
        this(context, "", content, confirmText, cancelText, "", callback);
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText, DialogCallback callback) {
        this(context, title, content, confirmText, cancelText, "", callback);
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText, String tag, DialogCallback callback) {
        super(context, R.style.base_dialog);
        this.tag = tag == null ? "" : tag;
        this.callback = callback;
        setContentView(R.layout.dialog_confirm_framework);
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
        setTitleText(title);
        setContent(content);
        if (!TextUtils.isEmpty(confirmText)) {
            setConfirmText(confirmText);
        }
        // null keeps the layout's cancel button, "" leaves only the confirm button.
        if (cancelText != null) {
            if (cancelText.isEmpty()) {
                cancelView.setVisibility(View.GONE);
            } else {
                setCancelText(cancelText);
            }
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onDismiss(ConfirmDialog.this.tag, getContent());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback == null) {
            return;
        }
        if (v == confirmView) {
            callback.onConfirm(tag, getContent());
        } else if (v == cancelView) {
            callback.onCancel(tag);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * The tag the callbacks get from now on.
     */
    public void setActionType(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * A Gravity value for the content text, e.g. Gravity.LEFT.
     */
    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }
}
