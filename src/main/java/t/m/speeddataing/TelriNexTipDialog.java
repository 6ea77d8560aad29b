package t.m.speeddataing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.module.speeddating.R;

/**
 * A tip of the speed dating page (its introduction, a permission it asks for): the server's title
 * and text with a confirm and a cancel button. The flag it was shown for goes back to the
 * callback.
 */
public class TelriNexTipDialog extends BaseDialog {

    public interface Callback {
        void onConfirm(String flag);

        void onCancel(String flag);
    }

    private Callback callback;
    private String flag;

    public TelriNexTipDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_speed_dating_tip);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm(flag);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel(flag);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Shows the tip (its buttons' texts too, when it has them) for the flag. */
    public void setTipInfo(TipPopup tip, String flag) {
        this.flag = flag;
        if (tip == null) {
            return;
        }
        TextView title = findViewById(R.id.tv_title);
        title.setText(tip.getTitle());
        title.setVisibility(TextUtils.isEmpty(tip.getTitle()) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(tip.getContent());
        if (tip.getButtons() != null) {
            for (Button button : tip.getButtons()) {
                int id = TipPopup.BUTTON_CLOSE.equals(button.getStyle()) ? R.id.tv_cancel : R.id.tv_confirm;
                if (!TextUtils.isEmpty(button.getContent())) {
                    ((TextView) findViewById(id)).setText(button.getContent());
                }
            }
        }
    }
}
