/*
 * A full-screen, centered confirmation dialog with an optional HTML title and centre text. It
 * shows either a cancel/confirm pair or a single "got it" button. It handles no actions itself.
 * Each click passes the stored payload to the PopupCallback: cancel goes to onCancel, while
 * confirm and got-it go to onConfirm. Every click then dismisses. The public setters change the
 * texts, payload and button mode after construction.
 */
package app.dialogs;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.dialog.BaseDialog;
import popup.PopupCallback;

/**
 * 语音房间确认对话框。
 *
 * <p>点击按钮时把 payload 回调给外部，不直接处理业务。</p>
 */
public class VoiceRoomConfirmDialog extends BaseDialog {

    private PopupCallback callback;
    private TextView titleText;
    private TextView centerText;
    private AnsenTextView cancelView;
    private AnsenTextView confirmView;
    private AnsenTextView gotItView;
    /**
     * Whatever this holds at click time is what the callback receives, so setPayload can change it
     * after construction.
     */
    private String payload;

    public VoiceRoomConfirmDialog(@NonNull Context context, String title, String centerContent, String payload, @NonNull PopupCallback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_confirm);
        titleText = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        centerText = findViewById(R.id.tv_center);
        gotItView = findViewById(R.id.tv_got_it);
        this.callback = callback;
        this.payload = payload;

        Window window = this.getWindow();
        // Without a window the constructor returns here, before the texts and click listeners are
        // set, so the buttons do nothing.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        // Title and centre text are only ever made visible here; when they are empty, the layout's
        // own visibility is kept.
        if (!TextUtils.isEmpty(centerContent)) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(Html.fromHtml(centerContent));
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(Html.fromHtml(title));
        }

        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        gotItView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback a click does nothing at all, not even dismiss.
            if (callback == null) {
                return;
            }

            // Views are matched by identity against the fields, so a view not listed here only
            // dismisses.
            if (v == cancelView) {
                callback.onCancel(payload);
            } else if (v == confirmView || v == gotItView) {
                callback.onConfirm(payload);
            }

            dismiss();
        }
    };

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * An empty or null text hides the cancel button, leaving confirm alone in the two-button mode.
     */
    public void setCancelText(String text) {
        setTextById(R.id.tv_cancel, text);
        setViewVisibility(R.id.tv_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 切换双按钮（取消/确认）与单个“知道了”按钮的显示。
     */
    public void setGotItMode(boolean needConfirm) {
        // This only switches visibility. Texts come from setConfirmText and setCancelText, and
        // clicks keep mapping cancel to onCancel and the others to onConfirm.
        if (needConfirm) {
            setViewVisibility(R.id.tv_cancel, View.VISIBLE);
            setViewVisibility(R.id.tv_confirm, View.VISIBLE);
            setViewVisibility(R.id.tv_got_it, View.GONE);
        } else {
            setViewVisibility(R.id.tv_cancel, View.GONE);
            setViewVisibility(R.id.tv_confirm, View.GONE);
            setViewVisibility(R.id.tv_got_it, View.VISIBLE);
        }
    }

    /**
     * Writes both confirm views, so the label is right whichever mode setGotItMode picks.
     */
    public void setConfirmText(String text) {
        setTextById(R.id.tv_confirm, text);
        setTextById(R.id.tv_got_it, text);
    }

    public void setCenterText(String text) {
        // An empty text leaves the previous centre text and its visibility unchanged, so this
        // cannot clear or hide it.
        if (!TextUtils.isEmpty(text)) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(Html.fromHtml(text));
        }
    }

    public void setCenterGravity(int gravity) {
        if (centerText != null) {
            centerText.setGravity(gravity);
        }
    }

    /**
     * Sets plain text, unlike the title and centre text, which go through Html.fromHtml. An id
     * missing from the layout is ignored.
     */
    public void setTextById(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
