/*
 * Bottom-anchored, full-width dialog with an OK and a Cancel button. Both buttons share one click
 * listener: Cancel only dismisses, while OK dismisses and then, if a ConfirmListener was set,
 * calls it with this dialog.
 */
package tmyh.m.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;

import listener.ConfirmListener;
import listener.NormalClickListener;

public class TmyhAvatarTipDialog extends BaseDialog {

    public ConfirmListener callback;


    public TmyhAvatarTipDialog(Context context) {
        // Uses the bottom_dialog style when no theme is given.
        this(context, R.style.bottom_dialog);
    }

    public TmyhAvatarTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_editinfo_avatartip_tmyh);
        Window window = getWindow();
        // Gravity BOTTOM plus MATCH_PARENT width and WRAP_CONTENT height make the dialog a sheet
        // along the bottom edge, as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_ok) {
                // The dialog is already dismissed when the callback runs.
                dismiss();
                // The callback is optional; without setCallback, OK just closes the dialog.
                if (callback!=null) {
                    callback.confirm(TmyhAvatarTipDialog.this);
                }
            } else if (view.getId() == R.id.tv_cancel) {

                dismiss();
            }
        }
    };
}
