package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;

import k.i.w.i.m.live.R;
import routing.BaseRouter;

/**
 * Before going live: a bottom sheet whose start button opens the start-live screen.
 */
public class LivePrepareDialogKiwi extends BaseDialog {

    public LivePrepareDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_prepare_kiwi);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BaseRouter.getInstance().openStartLive(null);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
