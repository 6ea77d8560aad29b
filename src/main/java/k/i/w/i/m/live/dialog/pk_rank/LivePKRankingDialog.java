/*
 * A bottom sheet showing a fight's phase, its score and this side's givers in rank order. setData
 * stores the FightState and LiveFight, hides the gift button for anchors or closed fights, loads
 * the ranks and calls updateLiveStatus. updateLiveStatus can also be called on its own later to
 * refresh the phase and score from the stored state and fight.
 */
package k.i.w.i.m.live.dialog.pk_rank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;

import app.live.fight.FightState;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LiveUserAdapter;

/** The PK's givers of this side with the score, and a button to give a gift for it. */
public class LivePKRankingDialog extends BaseDialog {

    public interface RankingCallback {
        void onSendGift();
    }

    private final TextView statusView;
    private final TextView scoreView;
    private final LiveUserAdapter adapter;
    private RankingCallback callback;
    private FightState state;
    private LiveFight fight;

    public LivePKRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_ranking);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        statusView = findViewById(R.id.tv_status);
        scoreView = findViewById(R.id.tv_score);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The note is the rank taken from the position: row 0 shows NO.1 and row 4 shows NO.5, so
        // the ranking follows the order of the list it is given.
        adapter = new LiveUserAdapter((user, position) -> "NO." + (position + 1));
        list.setAdapter(adapter);
        findViewById(R.id.tv_send_gift).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onSendGift();
            }
        });
    }

    public void setCallback(RankingCallback callback) {
        this.callback = callback;
    }

    /** closed: the fight's gifts are closed; anchor: shown to the anchor (no gift button). */
    public void setData(FightState state, LiveFight fight, boolean closed, boolean anchor) {
        this.state = state;
        this.fight = fight;
        // The gift button shows only when both flags are false; either anchor or closed being true
        // hides it.
        findViewById(R.id.tv_send_gift).setVisibility(anchor || closed ? View.GONE : View.VISIBLE);
        // A null fight passes a null list, which clears the rows.
        adapter.setUsers(fight == null ? null : fight.getRanks(), false);
        updateLiveStatus();
    }

    /** Shows the fight's current phase and score. */
    public void updateLiveStatus() {
        // A null state is treated as IDLE.
        int current = state == null ? FightState.IDLE : state.getState();
        // Punishing is checked first, then in-fight shows fighting, and everything else shows
        // over. For example, a null state gives IDLE, which is not punishing, and with no state it
        // is not in a fight, so it shows over.
        int text = current == FightState.PUNISHING ? R.string.live_pk_punishing
                : state != null && state.isInFight() ? R.string.live_pk_fighting : R.string.live_pk_over;
        statusView.setText(text);
        // Shows this side's score first, for example "120 : 80", or nothing when there is no
        // fight.
        scoreView.setText(fight == null ? "" : fight.getScore() + " : " + fight.getOther_score());
    }
}
