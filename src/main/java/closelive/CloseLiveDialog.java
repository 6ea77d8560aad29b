/*
 * A confirmation dialog with a content text and two buttons, cancel and confirm, whose texts and
 * colors the caller may set before showing it. Either button first dismisses the dialog and then,
 * if a callback was set, reports confirm as onClose and the other button as onCancel. The room
 * passed in is only kept for the caller to read back through getRoom.
 */
package closelive;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;

import k.i.w.i.m.live.R;

/** Asks the anchor to confirm closing his live room (while a PK goes on). */
public class CloseLiveDialog extends BaseDialog implements View.OnClickListener {

    public interface CloseLiveCallback {
        void onClose();

        void onCancel();
    }

    private final Room room;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private CloseLiveCallback callback;

    public CloseLiveDialog(Activity activity, Room room) {
        super(activity);
        this.room = room;
        setContentView(R.layout.dialog_close_live);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public Room getRoom() {
        return room;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    /**
     * An outside touch cancels the dialog without going through onClick, so neither callback
     * method runs in that case.
     */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCallback(CloseLiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the callback check, so a dialog with no callback set still
        // closes on either button.
        dismiss();
        if (callback == null) {
            return;
        }
        // This listener is attached only to the two buttons, so any id other than confirm is the
        // cancel button and leads to onCancel.
        if (v.getId() == R.id.tv_confirm) {
            callback.onClose();
        } else {
            callback.onCancel();
        }
    }
}
