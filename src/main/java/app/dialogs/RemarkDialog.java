/*
 * Modal dialog that lets the user set a remark for another user, showing that user's avatar and
 * nickname and pre-filling any existing remark. Cancel and close both report cancel() through
 * RemarkCallback and dismiss. Confirm only delivers the current text and keeps the dialog open,
 * leaving dismissal to the caller. Showing the dialog schedules a soft keyboard request for the
 * remark input.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import image.ImageLoader;

/**
 * 设置备注弹框
 */
public class RemarkDialog extends BaseDialog {

    public ImageView avatarView;
    public TextView nameView;
    public TextView cancelView;
    public TextView confirmView;
    public ImageView closeView;
    public EditText remarkInput;

    public RemarkCallback callback;

    public ImageLoader imageLoader;

    public RemarkDialog(Context context, User user) {
        this(context, R.style.base_dialog, user);
    }

    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    public interface RemarkCallback {
        void onConfirm(String content);
        void cancel();
    }

    public RemarkDialog(Context context, int themeResId, User user) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit_remark);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Neither back nor a touch outside closes it; only the buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        nameView = findViewById(R.id.tv_name);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        avatarView = findViewById(R.id.iv_avatar);
        closeView = findViewById(R.id.iv_close);
        remarkInput = findViewById(R.id.et_remark);

        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar) ;
        imageLoader.load(user.getAvatar_url(), avatarView);
        nameView.setText(user.getNickname());

        if (!TextUtils.isEmpty(user.getRemark())) {
            remarkInput.setText(user.getRemark());
            // Cursor goes to the end of the existing remark so the user can extend or delete it
            // directly.
            remarkInput.setSelection(remarkInput.getText().length());
        }
    }

    /**
     * Field initializer, so it is set before the constructor body attaches it. Cancel and close
     * use the callback unchecked, so a callback must be set before the dialog is shown; the
     * confirm path is null-checked.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                callback.cancel();
                dismiss();
            }
            if (v.getId() == R.id.iv_close) {
                callback.cancel();
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // Empty input is delivered as an empty string; no trimming or validation happens
                // here.
                String s = remarkInput.getText().toString();
                if (callback != null) {
                    callback.onConfirm(s);
                }
            }
        }
    };

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(remarkInput, 0);
    }

    @Override
    public synchronized void dismiss() {
        // Only the reference is dropped before the dialog is dismissed.
        if (imageLoader != null) {
            imageLoader = null;
        }
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        if (remarkInput == null) {
            return;
        }
        // Delayed by 200 ms so the request runs after the window shown by super.show() has
        // attached and laid out the input.
        remarkInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

}
