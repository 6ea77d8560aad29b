/*
 * A post-PK dialog with two modes chosen by setInvited: when invited it shows accept and refuse,
 * otherwise only once more. setInvited must be called before setFight, because setFight reads the
 * invited flag to pick the prompt text. Every tap dismisses the dialog first, then hands the
 * stored fight to the matching callback method.
 */
package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;

import k.i.w.i.m.live.R;

/**
 * After a PK: asks for another round (once more), or, when the other side asked for one
 * (invited), lets the anchor accept or refuse it.
 */
public class InviteAgainDialog extends BaseDialog implements View.OnClickListener {

    public interface AgainCallback {
        void onAccept(LiveFight fight);

        void onRefuse(LiveFight fight);

        void onOnceMore(LiveFight fight);
    }

    private final TextView contentView;
    private final View acceptView;
    private final View refuseView;
    private final View onceMoreView;
    /**
     * This is the mode flag that setFight reads, and it stays false until setInvited is called.
     */
    private boolean invited;
    private LiveFight fight;
    private AgainCallback callback;

    public InviteAgainDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_invite_again);
        contentView = findViewById(R.id.tv_content);
        acceptView = findViewById(R.id.tv_accept);
        refuseView = findViewById(R.id.tv_refuse);
        onceMoreView = findViewById(R.id.tv_once_more);
        acceptView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        onceMoreView.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    /** Invited: the other side asked for another round; else this side may ask for one. */
    public void setInvited(boolean invited) {
        this.invited = invited;
        acceptView.setVisibility(invited ? View.VISIBLE : View.GONE);
        refuseView.setVisibility(invited ? View.VISIBLE : View.GONE);
        onceMoreView.setVisibility(invited ? View.GONE : View.VISIBLE);
    }

    public void setFight(LiveFight fight) {
        this.fight = fight;
        // A null other nickname falls back to a fixed name, so the prompt never shows "null".
        String name = fight.getOther_nickname() == null ? "对方" : fight.getOther_nickname();
        contentView.setText(invited ? name + " 邀请你再来一局PK" : "和 " + name + " 再来一局PK？");
    }

    public void setCallback(AgainCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Any of the four buttons dismisses, close included. Close matches no branch below, so it
        // only dismisses.
        dismiss();
        // Without a callback or a fight nothing is reported, though the dialog has already closed.
        if (callback == null || fight == null) {
            return;
        }
        if (v.getId() == R.id.tv_accept) {
            callback.onAccept(fight);
        } else if (v.getId() == R.id.tv_refuse) {
            callback.onRefuse(fight);
        } else if (v.getId() == R.id.tv_once_more) {
            callback.onOnceMore(fight);
        }
    }
}
