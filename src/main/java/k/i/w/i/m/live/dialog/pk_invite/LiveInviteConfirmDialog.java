/*
 * Shows an incoming PK invitation. update shows the inviter's avatar and name and resets the
 * answered flag, and each button sets that flag before dismissing. The dismiss listener reports
 * onCancel only when no button was pressed, so back or a tap outside counts as a cancel, while
 * accept and refuse never also cancel.
 */
package k.i.w.i.m.live.dialog.pk_invite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;

import image.ImageLoader;
import k.i.w.i.m.live.R;

/** Another anchor invites this one to a PK: accept or refuse; closing it otherwise cancels. */
public class LiveInviteConfirmDialog extends BaseDialog implements View.OnClickListener {

    public interface ConfirmCallback {
        void onAccept(LiveFight fight);

        void onRefuse(LiveFight fight);

        void onCancel(LiveFight fight);
    }

    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ImageView avatarView;
    private final TextView contentView;
    private LiveFight fight;
    private ConfirmCallback callback;
    /**
     * onClick sets this before dismiss because dismiss runs the listener that reads it. update
     * resets it, so a reused dialog can report a cancel again.
     */
    private boolean answered;

    public LiveInviteConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_live_invite_confirm);
        avatarView = findViewById(R.id.iv_avatar);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_accept).setOnClickListener(this);
        findViewById(R.id.tv_refuse).setOnClickListener(this);
        setOnDismissListener(d -> {
            if (!answered && callback != null && fight != null) {
                callback.onCancel(fight);
            }
        });
    }

    public void update(LiveFight fight) {
        this.fight = fight;
        answered = false;
        imageLoader.displayImageWithDefault(fight.getOther_avatar_url(), avatarView, R.mipmap.icon_default_avatar);
        // A null other nickname falls back to a fixed name.
        String name = fight.getOther_nickname() == null ? "主播" : fight.getOther_nickname();
        contentView.setText(getContext().getString(R.string.live_pk_invited, name));
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        answered = true;
        dismiss();
        if (callback == null || fight == null) {
            return;
        }
        if (v.getId() == R.id.tv_accept) {
            callback.onAccept(fight);
        } else {
            callback.onRefuse(fight);
        }
    }
}
