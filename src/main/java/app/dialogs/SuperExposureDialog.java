/*
 * Shows an image from a URL in a non-cancellable dialog that closes itself after five seconds or
 * when the get-now view is tapped. Either path calls the optional listener's onGetNow and then
 * dismisses, so a listener hears about both timeouts and taps the same way.
 */
package app.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

import image.ImageLoader;

/**
 * 超级曝光弹窗
 */
public class SuperExposureDialog extends BaseDialog {

    private ImageLoader imageLoader;
    /**
     * Message 1 is the five-second timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (1 == msg.what) {
                notifyAndDismiss();
            }
        }
    };

    public SuperExposureDialog(Context context, String imgUrl) {
        super(context, R.style.base_dialog);
        initContent(imgUrl);
    }

    private void notifyAndDismiss() {
        // The listener is optional; without one the dialog just closes.
        if (listener != null) {
            listener.onGetNow();
        }
        dismiss();
    }

    private void initContent(String imgUrl) {
        setContentView(R.layout.dialog_super_exposure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View getNowTV = findViewById(R.id.iv_get_now);
        getNowTV.setOnClickListener(getNowClickListener);

        imageLoader = new ImageLoader();
        ImageView imageView = findViewById(R.id.iv_image);
        imageLoader.load(imgUrl, imageView);

        // Scheduled when the dialog is built, not when it is shown, so the five seconds count from
        // construction.
        handler.sendEmptyMessageDelayed(1, 1000 * 5);
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    private OnGetNowListener listener;

    public void setListener(OnGetNowListener listener) {
        this.listener = listener;
    }

    View.OnClickListener getNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_get_now) {
                // Removing the pending timeout keeps the listener from being notified a second
                // time after the tap.
                handler.removeMessages(1);
                notifyAndDismiss();
            }
        }
    };

    public interface OnGetNowListener {
        void onGetNow();
    }
}
