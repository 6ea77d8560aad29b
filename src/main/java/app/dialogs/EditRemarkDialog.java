/*
 * Modal dialog for editing the remark attached to a user: it shows the user's avatar and nickname,
 * pre-fills the current remark, and raises the soft keyboard shortly after it is shown. Results go
 * out through EditRemarkCallback. Cancel and close report cancel() and dismiss, while confirm only
 * passes the typed text and leaves the dialog open, so the caller decides when to dismiss it.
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

public class EditRemarkDialog extends BaseDialog {

    public ImageView avatarView;
    public TextView nameView;
    public TextView cancelView;
    public TextView confirmView;
    public ImageView closeView;
    public EditText remarkInput;

    public EditRemarkCallback callback;

    public ImageLoader imageLoader;

    public EditRemarkDialog(Context context, User user) {
        this(context, R.style.base_dialog, user);
    }

    public void setCallback(EditRemarkCallback callback) {
        this.callback = callback;
    }

    public interface EditRemarkCallback {
        void onConfirm(String content);
        void cancel();
    }

    public EditRemarkDialog(Context context, int themeResId, User user) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit_remark);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back presses and outside touches are ignored, so the three buttons are the only way out.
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
            // Puts the cursor after the pre-filled remark so typing continues at its end.
            remarkInput.setSelection(remarkInput.getText().length());
        }
    }

    /**
     * Created as a field initializer, so it exists before the constructor body attaches it to the
     * buttons. Cancel and close call the callback without a null check, so setCallback must be
     * called before either can be tapped; confirm is checked.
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
                // The raw text is handed back, including an empty string or surrounding spaces; no
                // trimming or validation happens here.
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
        // Only the loader reference is cleared before the normal dismiss.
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
        // The keyboard request waits 200 ms so it runs after the window opened by super.show() has
        // had time to attach and lay out the input.
        remarkInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

}
