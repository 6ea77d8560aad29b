/*
 * Builds a popup from a server-sent TipPopup: an HTML title and content, plus up to two buttons
 * placed in a vertical or a horizontal pair. Each bound button carries its client URL as the view
 * tag. A click offers that URL to the PopupCallback, opens it through the user session unless the
 * callback takes it, and then dismisses. A button with a timeout stays disabled while a countdown
 * ticks its label to zero. The countdown runs on one Timer that dismiss cancels. Every dismiss
 * also reports onCancel(null) to the callback.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.util.SPManager;
import com.cody.view.SpanTextView;
import com.bravatro.kiwi.R;

import api.AppFacade;
import popup.PopupCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TipPopupDialog extends BaseDialog {

    private SpanTextView titleView;
    private SpanTextView contentView;
    private AnsenTextView cancelButton;
    private AnsenTextView confirmButton;
    private ImageView closeView;
    private AnsenTextView cancelTwoButton;
    private AnsenTextView confirmTwoButton;
    private PopupCallback callback;
    /**
     * Kept from the TipPopup; when it is null or empty, setupViews stops before setting a layout.
     */
    private List<Button> buttons;
    private Timer timer;
    private int countdown = 0;

    public TipPopupDialog(@NonNull Context context, TipPopup tipPopup) {
        super(context, R.style.base_dialog);
        setupViews(context, tipPopup);
    }

    /**
     * Shared by the close icon and every bound button. The close icon has no tag, so tapping it
     * only dismisses. With a tag, the URL is opened here only if it is non-empty and either no
     * callback is set or the callback returns false. A true return means the callback took the
     * URL. Every click ends in dismiss, which also sends onCancel to the callback.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                String url = (String) tag;
                if (!TextUtils.isEmpty(url) && (callback == null || !callback.onConfirm(tag))) {
                    AppFacade.getUserSession().openUrl(url);
                }
            }
            dismiss();
        }
    };

    private void setupViews(@NonNull Context context, @NonNull TipPopup tipPopup) {
        this.buttons = tipPopup.getButtons();
        // With no buttons the dialog keeps no content view, and nothing below is bound.
        if (this.buttons == null || this.buttons.isEmpty()) {
            return;
        }

        setContentView(R.layout.dialog_fast_dialog_limit);
        Window window = this.getWindow();
        // Without a window the layout is set but no view is bound, so none of the buttons has a
        // listener.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(R.id.tv_cancle);
        confirmButton = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_close);
        cancelTwoButton = findViewById(R.id.tv_cancle_two);
        confirmTwoButton = findViewById(R.id.tv_confirm_two);

        // Any direction other than exactly "horizontal", null included, uses the vertical
        // cancel/confirm pair.
        boolean horizontal = TextUtils.equals("horizontal", tipPopup.getDirection());
        if (horizontal) {
            // Only the two known styles are bound; other styles are skipped. A second button of
            // the same style binds the same view again, so its text and tag win.
            for (Button button : this.buttons) {
                if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                    bindButton(cancelTwoButton, button);
                } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                    bindButton(confirmTwoButton, button);
                }
            }
        } else {
            for (Button button : this.buttons) {
                if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                    bindButton(cancelButton, button);
                } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                    bindButton(confirmButton, button);
                }
            }
        }

        // Set on every pass through here, even when the next line hides the icon.
        closeView.setOnClickListener(buttonClickListener);
        closeView.setVisibility(tipPopup.isShow_close() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(tipPopup.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setHtmlText(tipPopup.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tipPopup.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setHtmlText(tipPopup.getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Marks this user as having seen the fast-dialog reminder. The flag is only ever set to
        // true here, never cleared.
        if (TextUtils.equals("fast_dialog_remind", tipPopup.getScene())) {
            if (!SPManager.getInstance().getUserIdBoolean("fast_dialog_remind", false)) {
                SPManager.getInstance().putUserIdBoolean("fast_dialog_remind", true);
            }
        }
    }

    /**
     * The tag is the only link between a button and its URL; the click listener reads it back.
     * With content "OK" and timeout 3, the label starts as "OK(3)", and the button stays selected
     * and disabled until the countdown re-enables it.
     */
    private void bindButton(AnsenTextView button, Button data) {
        if (button == null) {
            return;
        }
        button.setTag(data.getClient_url());
        if (data.getTimeout() > 0) {
            button.setText(String.format("%s(%d)", data.getContent(), data.getTimeout()));
            startCountdown(button, data.getContent(), data.getTimeout());
            button.setSelected(true);
            button.setEnabled(false);
        } else {
            button.setText(data.getContent());
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(buttonClickListener);
    }

    /**
     * Each call adds a new task to the shared Timer, so two timed buttons count down side by side.
     */
    private void startCountdown(AnsenTextView button, String content, int time) {
        if (button == null) {
            return;
        }

        // timer is a single field shared by every countdown; each task keeps its own count.
        this.countdown = time;
        if (this.timer == null) {
            this.timer = new Timer();
        }

        TimerTask task = new TimerTask() {
            private int remaining = time;

            // Runs on the UI thread. It shows the current count and then decrements, so the count
            // shown goes from time down to 0. At 0 it restores the plain label and enables the
            // button. It also cancels only this task; the Timer and any other task keep running.
            private void updateCountdownLabel(AnsenTextView button, String content) {
                button.setText(String.format("%s(%d)", content, Integer.valueOf(remaining)));
                if (remaining == 0) {
                    button.setSelected(false);
                    button.setEnabled(true);
                    button.setText(content);
                    cancel();
                    return;
                }
                remaining--;
            }

            @Override
            public void run() {
                // run() fires on the Timer's background thread, so the view update is posted to
                // the button's UI thread.
                button.post(() -> updateCountdownLabel(button, content));
            }
        };

        // The first tick comes after 100ms, then one every second. With time 5 the label counts 5
        // down to 1, then shows 0 at about 5.1s, when the button is re-enabled and its task
        // stops.
        this.timer.schedule(task, 100L, 1000L);
    }

    @Override
    public synchronized void dismiss() {
        if (callback != null) {
            callback.onCancel(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismiss();
    }

    /**
     * Must be set before a button is clicked. Otherwise the click listener opens the URL itself.
     */
    public void setCallback(PopupCallback popupCallback) {
        this.callback = popupCallback;
    }

    /** The router's callback: a button's link goes to it (it opens the link). */
    public void setDialogCallback(final ConfirmDialog.DialogCallback dialogCallback) {
        // Returning true stops the click listener from opening the URL, leaving that to
        // dialogCallback. The dialogCallback must not be null, since it is called without a check.
        // Cancels are ignored.
        setCallback(new PopupCallback() {
            @Override
            public boolean onConfirm(Object url) {
                dialogCallback.onConfirm("tip_popup", (String) url);
                return true;
            }

            @Override
            public void onCancel(Object value) {
            }
        });
    }
}
